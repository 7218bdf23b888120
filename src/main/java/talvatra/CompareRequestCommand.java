package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;

/**
 * Compares two repository locations: collects which files and directories differ between them and
 * shows the result in a compare dialog.
 */
final class CompareRequestCommand implements CommandBody {

    private final PatchRequest request;
    private final CompareContext2 compareContext;

    /**
     * @param options    the compare settings of the session (the dialog reads its own)
     * @param svnContext the Subversion environment the command runs in (the runner provides the
     *                   session)
     */
    CompareRequestCommand(@NotNull PatchRequest request, @NotNull CompareContext2 compareContext,
                          CompareContext options, SvnContext svnContext, ActionContext2 actionContext) {
        this.request = request;
        this.compareContext = compareContext;
    }

    @Override
    public TaskResult perform(@NotNull SvnSession session, @NotNull ErrorHandler errorHandler, @NotNull CancelToken cancelToken) {
        final DiffDirNode root = collectDifferences(request, session, errorHandler, cancelToken);
        return context -> CompareUrlsDialog.open(root, compareContext);
    }

    /**
     * The tree of the items that differ between the two locations of the request; every node holds
     * the pair of its two versions.
     */
    @NotNull
    static DiffDirNode collectDifferences(@NotNull PatchRequest request, @NotNull SvnSession session,
                                          @NotNull ErrorHandler progress, @NotNull CancelToken cancelToken) {
        final SvnUrl from = request.getFromLocation();
        final SvnUrl to = request.getToLocation();
        // A missing revision stands for HEAD, kept as -1 in the pairs.
        final long fromRevision = request.getFromRevision() != null ? request.getFromRevision() : -1;
        final long toRevision = request.getToRevision() != null ? request.getToRevision() : -1;
        final Depth3 depth = request.isRecursive() ? Depth3.INFINITY : request.getDepth();

        progress.setText("Comparing " + from + " with " + to);
        final DiffDirNode root = DiffDirNode.createRoot();
        root.setPair(new DiffPair(new PathRevision(from, fromRevision), new PathRevision(to, toRevision)));
        final Map<String, DiffDirNode> directories = new HashMap<>();
        directories.put("", root);

        session.createSession().diffSummarize(from, SvnOperations.toRevision(request.getFromRevision()), to,
                SvnOperations.toRevision(request.getToRevision()), depth, null, false, summary -> {
                    CancellationException.check(cancelToken);
                    final String path = summary.getPath();
                    if (path.isEmpty()) {
                        root.getPair().setStatus(DiffStatus.fromKind(summary.getDiffKind(), summary.propsChanged()));
                        return;
                    }
                    final FileKey key = FileKey.fromString(path);
                    final DiffPair pair = new DiffPair(new PathRevision(from.appendPath(key), fromRevision),
                            new PathRevision(to.appendPath(key), toRevision));
                    pair.setStatus(DiffStatus.fromKind(summary.getDiffKind(), summary.propsChanged()));
                    pair.setChanged(true);
                    final DiffDirNode parent = directoryFor(parentOf(path), directories);
                    if (summary.getNodeKind() == NodeKind.dir) {
                        directoryFor(path, directories).setPair(pair);
                    } else {
                        DiffFileNode.createChild(parent, key).setPair(pair);
                    }
                });
        return root;
    }

    /**
     * The directory node of the path, created with its parents when new.
     */
    private static DiffDirNode directoryFor(String path, Map<String, DiffDirNode> directories) {
        DiffDirNode node = directories.get(path);
        if (node == null) {
            node = DiffDirNode.createChild(directoryFor(parentOf(path), directories), FileKey.fromString(path));
            directories.put(path, node);
        }
        return node;
    }

    private static String parentOf(String path) {
        final int slash = path.lastIndexOf('/');
        return slash > 0 ? path.substring(0, slash) : "";
    }
}
