/*
 * Background task that loads a node's properties at a pegged revision and, for a file, downloads
 * its content to a temporary file. It then returns a UI callback that opens PropertiesEditDialog.
 * When the peg has no revision, the latest revision is resolved once, and that number is used to
 * read the properties, the node kind and the file content, so all of them come from one revision.
 * The dialog result goes to PropertiesEditCallback, which receives the original items;
 * propertiesChanged compares an old list with a new one.
 */
package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.StreamSource2;

final class PropertiesEditTask extends StatusTask {
    final FileKey node;
    private final PegRevision propertyValue;
    private final PropertyModelHolder context;
    final RepositoryBrowserModel browserModel;

    public PropertiesEditTask(@NotNull RepositoryBrowserModel browserModel, @NotNull SvnContext svnContext,
                              @NotNull PropertyModelHolder context, @NotNull ActionContext2 actionContext,
                              @NotNull FileKey node, @NotNull PegRevision propertyValue) {
        super(svnContext, actionContext);

        this.browserModel = browserModel;
        this.context = context;
        this.node = node;
        this.propertyValue = propertyValue;
    }

    @Override
    protected TaskResult execute(SvnSession session, ErrorHandler handler, CancelToken cancelToken) {
        SvnUrl url = this.propertyValue.getUrl();

        // Fixes one revision number, e.g. a null peg revision with the repository at 120 gives 120
        // for every read below.
        long editRevision = resolveRevision(session, url, this.propertyValue.getRevision(), cancelToken);
        Revision revision = Revision.getInstance(editRevision);

        List items = PropertyReader.readProperties(url, revision, session);

        RepositoryAccess access = session.openRepository(url, cancelToken);
        PathRevision pathRevision = new PathRevision(url, editRevision);
        NodeInfo kind = NodeHandle.openNodeRevision(access, pathRevision).getNodeType();

        // Anything other than a file or directory is rejected with a CacheException.
        if (kind.isNotOneOf(NodeInfo.DIR, NodeInfo.FILE)) {
            throw new CacheException("Can't edit properties of " + url.getRawUrl() + " as it is neither file not directory.");
        }

        Path content;
        if (kind == NodeInfo.FILE) {
            try {
                // The temp file name carries the revision and the URL path.
                content = TempFiles.createTempFile("repositoryEditProperties", "r" + revision, url.getPath());
                // try-with-resources closes the stream once the download ends, before the path is
                // handed to the dialog; IOException is rethrown as CacheException.
                try (OutputStream out = Files.newOutputStream(content)) {
                    access.getFile(Long.valueOf(editRevision), url, out, null);
                }
            } catch (IOException e) {
                throw new CacheException(e);
            }
        } else {
            content = null;
        }

        // All session work is already done; the returned callback only uses the captured items,
        // path, kind and content.
        return actionContext -> openEditor(items, pathRevision, kind, content, actionContext);
    }

    private void openEditor(@NotNull List items, @NotNull PathRevision pathRevision, @NotNull NodeInfo kind, @Nullable Path content,
                            @NotNull ActionContext2 actionContext) {
        List properties = new LinkedList();
        for (Object obj : items) {
            SvnProperty item = (SvnProperty) obj;

            // Each property becomes a new PropertyDraft with key and name both set to the original
            // name, so the dialog edits drafts while items keeps the values as read.
            PropertyDraft draft = new PropertyDraft();
            draft.setNameAndValue(item.getName(), item.getValueBytes());
            draft.setKey(item.getName());
            draft.setName(item.getName());
            properties.add(draft);
        }

        StreamSource2 streamSource;
        if (content != null) {
            // Each call opens a fresh InputStream on the temp file.
            streamSource = () -> Files.newInputStream(content);
        } else {
            streamSource = null;
        }

        PropertiesEditDialog dialog = new PropertiesEditDialog(PathUtil.getDisplayPath(pathRevision.getPath().getSvnPath()),
                streamSource, properties, kind, this.context,
                browserModel.getContext().getStatusModel(), actionContext);
        // The callback gets the original items alongside the dialog, so it can compare them with
        // the dialog's properties.
        dialog.open(new PropertiesEditCallback(this, dialog, items, actionContext, pathRevision, kind));
    }

    private static long resolveRevision(SvnSession session, SvnUrl url, Long revision, CancelToken cancelToken) {
        if (revision != null) {
            return revision;
        } else {
            // Opens a separate repository access just to ask for the latest revision number.
            RepositoryAccess access = session.openRepository(url, cancelToken);
            return access.getLatestRevision();
        }
    }

    // true if a property was added, removed or changed in value
    static boolean propertiesChanged(@NotNull List oldItems, @NotNull List newItems) {
        // A different count always means a change, e.g. two old properties and three new.
        if (newItems.size() != oldItems.size()) {
            return true;
        }

        // Each new item must match some old item by name and string value, e.g. old {a=1, b=2} and
        // new {a=1, b=3} returns true at b=3. Matches don't use up old entries, so old {a=1, b=2}
        // and new {a=1, a=1} returns false.
        for (Object newObj : newItems) {
            SvnProperty newItem = (SvnProperty) newObj;

            boolean found = false;
            for (Object oldObj : oldItems) {
                SvnProperty oldItem = (SvnProperty) oldObj;

                if (Objects.equals(newItem.getName(), oldItem.getName()) && Objects.equals(newItem.getValueString(), oldItem.getValueString())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return true;
            }
        }

        return false;
    }
}
