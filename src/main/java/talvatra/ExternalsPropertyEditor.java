/*
 * Edits one directory's svn:externals property and writes it back on confirmation. The base
 * PropertyEditor receives the node's repository path and the property name. performOn gets a
 * property list and a session, resolves the node's URL with that session, and returns a
 * TaskResult. That result parses the property value and opens ExternalsEditPage with the parsed
 * entries, handing it an ExternalsPropertySaver for the same path.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

final class ExternalsPropertyEditor extends PropertyEditor {
    /**
     * Package-visible so ExternalsPropertySaver can execute its job on this host.
     */
    final Host host;
    private final DirectoryNode node;
    private final RepositoryContext repositoryContext;
    private final BrowseContext browseContext;
    private final PropertyContext propertyContext;

    public ExternalsPropertyEditor(@NotNull final DirectoryNode node,
                                   @NotNull final RepositoryContext repositoryContext,
                                   @NotNull final BrowseContext browseContext,
                                   @NotNull final PropertyContext propertyContext,
                                   @NotNull final Host host) {
        super(node.getRepoPath(), "svn:externals");
        this.node = node;
        this.repositoryContext = repositoryContext;
        this.browseContext = browseContext;
        this.propertyContext = propertyContext;
        this.host = host;
    }

    @Override
    public TaskResult performOn(@NotNull final RepoPath2 path, @NotNull final List list, @NotNull final SvnSession session) {
        // Resolved right away with the given session, before the returned TaskResult runs;
        // ExternalsUrlProvider receives it along with the node.
        final SvnUrl baseUrl = UrlUtil.requireUrlOfNode(this.node.getRepoPath(), session);
        return context -> {
            final List tos = new ArrayList();
            // Entries are parsed only when exactly one property came back and it is svn:externals;
            // in every other case the table opens empty.
            if (list.size() == 1) {
                final SvnProperty property = (SvnProperty) list.get(0);
                if (property.getName().equals("svn:externals")) {
                    // A binary or unparseable value produces only a warning, and the table then
                    // opens empty so the externals can be rewritten.
                    if (property.isBinary()) {
                        Dialogs.showWarning(null, ExternalsLabels.getEditTitle(), "Externals are binary.", "You will be able to edit the externals for the current directory anyway, to fix this problem.", false, context);
                    } else {
                        try {
                            tos.addAll(ExternalsUtil.parseExternals(property.getValueString(), true));
                        } catch (SubversionException e) {
                            Dialogs.showWarning(null, ExternalsLabels.getEditTitle(), "Externals could not be parsed.", "You will be able to edit the externals for the current directory anyway, to fix this problem.", false, context);
                        }
                    }
                }
            }
            final ExternalsEditPage externalsEditPage = new ExternalsEditPage(tos, this.host, this.repositoryContext, this.browseContext, new ExternalsUrlProvider(this.node, baseUrl), this.propertyContext, context);
            // The saver gets this editor, the page and the path, and reads the page's entries only
            // when it runs.
            externalsEditPage.open(new ExternalsPropertySaver(this, externalsEditPage, path));
        };
    }
}
