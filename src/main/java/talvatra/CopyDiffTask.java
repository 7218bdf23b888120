/*
 * Compares a copied file in the tree log between its copy source at the old revision and its
 * current URL at the new revision. The factory creates the task only when the context's edition is
 * available. canRun and execute take an untyped argument, cast it to TreeLogContext, and hand it
 * to isRunnable and doPerform. doPerform depends on isRunnable having accepted the same current
 * entry, because it never null-checks the URLs or revisions.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CopyDiffTask extends BaseTask {
    private final Executor executor;
    private final ActionContext2 listener;
    private final FrameFactory progress;
    private final Application errors;

    /**
     * Returns null instead of a task when the edition is unavailable, so callers must handle a
     * missing task.
     */
    @Nullable
    public static CopyDiffTask create(@NotNull TreeLogContext ctx, ActionContext2 listener, FrameFactory progressTracker, Application errors, Executor executor) {
        if (!ctx.getEdition().isAvailable()) {
            return null;
        } else {
            return new CopyDiffTask(ctx, listener, progressTracker, errors, executor);
        }
    }

    private CopyDiffTask(@NotNull TreeLogContext ctx, @NotNull ActionContext2 listener, @NotNull FrameFactory progress, @NotNull Application errors, @NotNull Executor executor) {
        super(ctx);
        this.listener = listener;
        this.progress = progress;
        this.errors = errors;
        this.executor = executor;
        // Called after every field is assigned, so the task's initial state is computed from the
        // context it was built with.
        updateState();
    }

    protected boolean isRunnable(@NotNull TreeLogContext ctx) {
        // A busy context disables the task before any entry is inspected.
        if (ctx.isBusy()) {
            return false;
        } else {
            ChangeEvent node = ctx.getCurrentEntry();
            if (node == null) {
                return false;
            } else {
                ReposLocation target = node.getNode();
                SvnUrl copy = node.getCopyUrl();
                SvnUrl src = node.getUrl();
                Long rev2 = node.getRevision();
                Long rev1 = node.getOldRevision();
                // Runnable only when the node is an available file and both URLs and both revisions
                // are present; doPerform relies on these being non-null.
                return target != null && target.isFile() && rev2 != null && rev1 != null && copy != null && src != null;
            }
        }
    }

    protected void doPerform(@NotNull TreeLogContext ctx) {
        ChangeEvent node = (ChangeEvent)Preconditions.checkNotNull(ctx.getCurrentEntry());
        Long rev1 = node.getOldRevision();
        Long rev2 = node.getRevision();
        // Example: an entry copied from its copy URL at r10 and now at r15 compares the copy URL
        // at r10 (left) with the entry URL at r15 (right).
        PathRevision rev1Url = new PathRevision(node.getCopyUrl(), rev1);
        PathRevision rev2Url = new PathRevision(node.getUrl(), rev2);
        // The context's environment is cast to CompareContext, so an environment of another type
        // fails here with ClassCastException.
        RevisionCompareCommand.start(new RevisionPair(rev1Url, rev2Url), ctx.getResultSink(), ctx.getEnvironmentFactory().createSvnEnvironment(), this.listener, (CompareContext) ctx.getEnvironment(), new NotifyAdapter(ctx.getLayoutProvider().getLayoutStore()), this.progress, this.errors, this.executor);
    }

    @Override
    protected void execute(@NotNull Object cse) {
        this.doPerform((TreeLogContext)cse);
    }

    @Override
    protected boolean canRun(@NotNull Object cse) {
        return this.isRunnable((TreeLogContext)cse);
    }
}
