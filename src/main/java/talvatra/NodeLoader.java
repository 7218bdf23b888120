package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.subversion.javahl.types.DirEntry;
import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads the children of directory nodes of the repository browser from the repository, at the
 * revision each node is browsed at.
 */
final class NodeLoader {
    @NotNull
    private final Selection root;
    @NotNull
    private final SvnSession session;
    @Nullable
    private final SelectionTracker tracker;

    /**
     * @param tracker the browser's selection tracker, whose tree shows the loaded children
     */
    NodeLoader(@NotNull final Selection root, @Nullable final SelectionTracker tracker, @NotNull final SvnSession session) {
        this.root = root;
        this.session = session;
        this.tracker = tracker;
    }

    /**
     * Reads the entries of each directory node (SvnNode) and makes them its children, sorted by
     * name.
     *
     * @param request the requested path and the paths to load on the way there; only the nodes are
     *                read here
     */
    void load(@NotNull final List nodes, @NotNull final ResultPair request, @NotNull final ErrorHandler handler, @Nullable final CancelToken cancelToken) {
        final RepositoryAccess repository = session.openRepository(root.getUrl(), cancelToken);
        for (final Object element : nodes) {
            final SvnNode node = (SvnNode) element;
            if (cancelToken != null) {
                CancellationException.check(cancelToken);
            }
            if (node.isLeaf()) {
                continue;
            }
            handler.setText("Loading " + node.getUrl());
            final Map<String, DirEntry> entries = new TreeMap<>();
            repository.getDirectory(node.getRevision(), node.getPath(), DirEntry.Fields.all, entries, null);
            final List<SvnNode> children = new ArrayList<>();
            for (final Map.Entry<String, DirEntry> entry : entries.entrySet()) {
                final FileKey path = node.getPath().child(entry.getKey());
                final boolean directory = entry.getValue().getNodeKind() == NodeKind.dir;
                // A child read before, of the same kind, stays with what was loaded below it (and its
                // selection).
                final SvnNode known = NodeLookup.findChild(node, entry.getKey());
                final SvnNode child = known != null && known.isLeaf() != directory ? known
                        : new SvnNode(node, root.getUrl().appendPath(path), path, directory, node.getRevision());
                child.setRevision(node.getRevision());
                if (!directory) {
                    child.setEntry(new RepositoryFileEntry(child, entry.getValue()));
                }
                children.add(child);
            }
            if (tracker == null) {
                node.setChildren(children);
                continue;
            }
            // Set on the UI thread, which reads the nodes, and shown in the tree at once.
            ApplicationContext.callInUi(() -> {
                node.setChildren(children);
                tracker.getView().finish(node);
                return null;
            }, tracker.getView());
        }
    }
}
