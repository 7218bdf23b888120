package talvatra;

import org.apache.subversion.javahl.DiffSummary;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the repository what changed at a path between the working-copy revision and HEAD, and hands
 * each change to a handler as a record keyed by its model path.
 */
final class RemoteStateQuery {
    @NotNull
    private final SvnSession session;
    @NotNull
    private final CancelToken cancelToken;

    public RemoteStateQuery(@NotNull SvnSession session, @NotNull CancelToken cancelToken) {
        this.session = session;
        this.cancelToken = cancelToken;
    }

    /**
     * @param revision the revision the working copy is at; null compares with HEAD itself
     */
    public void run(@NotNull RemoteScanTarget target, @Nullable Long revision, @NotNull Depth3 depth,
                    @NotNull ChangeRecordHandler handler) throws SubversionException {
        final SvnUrl url = target.getUrl();
        if (url == null) {
            return;
        }
        final FileKey modelPath = target.getModelPath();
        target.showProgress(modelPath);
        final SvnOperations operations = session.createSession(new CancelCheckingMonitor(cancelToken));
        operations.diffSummarize(url, SvnOperations.toRevision(revision), url, Revision.HEAD, depth, null, false,
                summary -> handler.handleEntry(toRecord(modelPath, url, summary)));
    }

    @NotNull
    private static ChangeRecord toRecord(@NotNull FileKey modelPath, @NotNull SvnUrl url, @NotNull DiffSummary summary) {
        final String relativePath = summary.getPath() != null ? summary.getPath() : "";
        return new ChangeRecord(modelPath.resolve(relativePath), toAction(summary), summary.getNodeKind(), false, false,
                url.appendPath(FileKey.ROOT.resolve(relativePath)));
    }

    /**
     * Property-only changes count as modifications.
     */
    @Nullable
    private static NodeAction toAction(@NotNull DiffSummary summary) {
        switch (summary.getDiffKind()) {
            case added:
                return NodeAction.added;
            case deleted:
                return NodeAction.deleted;
            case modified:
                return NodeAction.modified;
            default:
                return summary.propsChanged() ? NodeAction.modified : null;
        }
    }
}
