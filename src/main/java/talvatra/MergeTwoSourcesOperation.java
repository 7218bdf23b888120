/*
 * Merges the difference between two repository locations, each at its own revision, into a working
 * copy. dryRun resolves null revisions to the latest revision, runs the merge as a dry run, and
 * returns an ApplyPlan holding a new operation on those fixed revisions. perform applies the merge
 * and clears the shared CompletionCallback. MergeOperation also uses the static helpers
 * resolveRevision and formatRevision.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MergeTwoSourcesOperation implements MergeHost {
    private final RepoPath2 workingCopy;
    private final PatchOptionsHolder mergeRequest;
    private final boolean recordOnly;
    private final boolean force;
    private final boolean allowMixedRevisions;
    private final CompletionCallback completionCallback;

    /**
     * A non-null revision is returned unchanged; null is replaced by the latest revision
     * RepositoryQueries reports for url.
     */
    public static Long resolveRevision(SvnUrl url, Long revision, RepositoryFactory repositoryFactory) {
        return revision != null ? revision : RepositoryQueries.getLatestRevision(url, repositoryFactory);
    }

    /**
     * Null means HEAD: 42 formats as "r42" and null as "HEAD".
     */
    public static String formatRevision(Long revision) {
        return revision != null ? "r" + revision.longValue() : "HEAD";
    }

    public MergeTwoSourcesOperation(RepoPath2 workingCopy, PatchOptionsHolder mergeRequest, boolean recordOnly, boolean force, boolean allowMixedRevisions, @NotNull CompletionCallback completionCallback) {
        this.workingCopy = workingCopy;
        this.mergeRequest = mergeRequest;
        this.recordOnly = recordOnly;
        this.force = force;
        this.allowMixedRevisions = allowMixedRevisions;
        this.completionCallback = completionCallback;
    }

    @Override
    @Nullable
    public PegRevision getLocation() {
        // The To side, at its revision, is reported as the operation's location.
        return PegRevision.of(this.mergeRequest.getTarget().getToLocation(), this.mergeRequest.getTarget().getToRevision());
    }

    @Override
    public TaskResult perform(SvnSession session, ActionContext listener, ActionProgress progress, ErrorHandler handler, CancelToken credentialsProvider) {
        NotifyListener notifyListener = createNotifier(listener, handler, credentialsProvider);
        // Revisions are passed as stored, so a null one means HEAD at the time the merge runs.
        doMerge(session, this.workingCopy, this.mergeRequest, this.recordOnly, this.force, this.allowMixedRevisions, false, notifyListener);
        listener.onMessage(this.workingCopy.getDisplayPath() + " successfully merged.");
        this.completionCallback.clear();
        return null;
    }

    @Override
    public ApplyPlan dryRun(SvnSession session, ActionContext listener, ErrorHandler handler, CancelToken credentialsProvider) {
        PatchRequest target = this.mergeRequest.getTarget();
        // Fixing both revisions here lets the returned operation merge exactly the revisions this
        // dry run used; for example, a null From revision becomes the latest number at this
        // moment.
        Long resolvedFromRevision = resolveRevision(target.getFromLocation(), target.getFromRevision(), session);
        Long resolvedToRevision = resolveRevision(target.getToLocation(), target.getToRevision(), session);
        // Depth and the recursive flag are carried over unchanged from the original request.
        PatchRequest concreteRevisionsTarget = new PatchRequest(target.getFromLocation(), resolvedFromRevision, target.getToLocation(), resolvedToRevision, target.getDepth(), target.isRecursive());
        PatchOptionsHolder concreteRevisionsRequest = new PatchOptionsHolder(concreteRevisionsTarget, this.mergeRequest.getDiffOptions());
        NotifyListener notifyListener = createNotifier(listener, handler, credentialsProvider);
        doMerge(session, this.workingCopy, concreteRevisionsRequest, this.recordOnly, this.force, this.allowMixedRevisions, true, notifyListener);
        MergeTwoSourcesOperation finalMerge = new MergeTwoSourcesOperation(this.workingCopy, concreteRevisionsRequest, this.recordOnly, this.force, this.allowMixedRevisions, this.completionCallback);
        return new ApplyPlan(finalMerge, new ArrayList(), null, null, true);
    }

    /**
     * Each call starts a new operation on the listener and wraps its notifier in
     * MergeNotifyFilter.
     */
    private NotifyListener createNotifier(ActionContext listener, ErrorHandler handler, CancelToken credentialsProvider) {
        return new MergeNotifyFilter(listener.startOperation(handler, credentialsProvider));
    }

    @Override
    public String getLabel() {
        RevisionFormatter revisionFormatter = RevisionFormatter.INSTANCE;
        PatchRequest target = this.mergeRequest.getTarget();
        // When both sides share a location, the label is that location followed by the two
        // revisions, e.g. "label r10 -  r20"; otherwise each location is labelled with its own
        // revision.
        if (target.getFromLocation().equals(target.getToLocation())) {
            return revisionFormatter.formatLabel(target.getFromLocation()) + " " + formatRevision(target.getFromRevision()) + " -  " + formatRevision(target.getToRevision());
        }
        return revisionFormatter.formatLabel(target.getFromLocation(), target.getFromRevision()) + " - " + revisionFormatter.formatLabel(target.getToLocation(), target.getToRevision());
    }

    private static void doMerge(SvnSession session, RepoPath2 workingCopy, PatchOptionsHolder mergeRequest, boolean recordOnly, boolean force, boolean allowMixedRevisions, boolean dryRun, NotifyListener notifyListener) {
        PatchRequest target = mergeRequest.getTarget();
        SvnUrl fromUrl = target.getFromLocation();
        SvnUrl toUrl = target.getToLocation();
        // A null revision on either side becomes Revision.HEAD.
        Revision fromRevision = target.getFromRevision() != null ? Revision.getInstance(target.getFromRevision().longValue()) : Revision.HEAD;
        Revision toRevision = target.getToRevision() != null ? Revision.getInstance(target.getToRevision().longValue()) : Revision.HEAD;
        Path wcPath = workingCopy.toFilePath();
        boolean ignoreAncestry = target.isRecursive();
        LOGGER.debug("Merge from " + target.getFromLocation() + " (" + target.getFromRevision() + ") and " + target.getToLocation() + " (" + target.getToRevision() + ") to " + wcPath + "(depth=" + target.getDepth() + ",ignoreAncestry=" + ignoreAncestry + ",recordOnly=" + recordOnly + ",force=" + force + ",dryRun" + dryRun + ")");
        // Unlike in MergeOperation, the notifier arrives here already wrapped by createNotifier.
        session.createSession(notifyListener).merge(fromUrl, fromRevision, toUrl, toRevision, wcPath, force, target.getDepth(), ignoreAncestry, dryRun, recordOnly, allowMixedRevisions, mergeRequest.getDiffOptions());
    }
}
