package talvatra;

import java.nio.charset.Charset;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import com.miratra.util.io.PathNames;

/**
 * Opens the selected files, each with the external tool configured for its file type.
 */
public final class OpenExternalToolAction extends AbstractRootedAction {
    @NotNull
    private final ToolLookup tools;

    public OpenExternalToolAction(@NotNull final SelectionModel selection, @NotNull final ToolLookup tools, @NotNull final Host host) {
        super(selection, host);
        this.tools = tools;
        updateState();
    }

    @Override
    protected boolean acceptsSelection(@NotNull final ItemList items, @NotNull final SelectionSet roots) {
        return items.size() > 0;
    }

    @Override
    protected void performOnItem(@NotNull final SelectionModel selection, @NotNull final ItemList items) {
        final ActionContext2 context = rootProvider.getActionContext();
        for (final FileNode2 node : (List<FileNode2>) items.getItems()) {
            final Path path = node.getRepoPath().toFilePath();
            final ExternalTool tool = tools.findTool(PathNames.normalize(path), node.isFile());
            if (tool == null) {
                Dialogs.showMessage(null, "Open", "No matching external tool found for '" + node.getName() + "'.",
                        "You may configure the external tools in the preferences.", false, context);
                continue;
            }
            // The tool's command reads these variables; the file's encoding is the platform's.
            final Map<String, String> variables = new HashMap<String, String>();
            ExternalTool.FILE_PATH_KEY.put(PathNames.toPathString(path), variables);
            ExternalTool.FILE_URI_KEY.put(path.toUri().toASCIIString(), variables);
            ExternalTool.ENCODING_KEY.put(Charset.defaultCharset().name(), variables);
            tool.getCommand().launch(variables, false, "Open", ExternalTool.resolvePath(variables), null, context);
        }
    }

    @Override
    protected void performOnProperty(@NotNull final SelectionModel selection, @NotNull final SelectionSet roots) {
    }
}
