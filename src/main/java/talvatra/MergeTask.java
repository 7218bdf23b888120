/*
 * Starts conflict resolution for the tree log's current entry when that entry is a file in the
 * CONFLICT state. The factory creates the task only when the edition is available. canRun and
 * execute cast their argument to TreeLogContext and delegate to isRunnable and doPerform.
 * doPerform builds a ConflictSolverJob for the node's path and runs it with the task's stored
 * environment.
 */
package talvatra;

import com.miratra.sc.application.Application;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MergeTask extends BaseTask {
    private final CommandEnvironment environment;
    private final ConflictSolverContext solverContext;
    private final ActionContext2 listener;
    private final Application errors;

    /**
     * Returns null when the edition is unavailable, and in that case no task exists for callers to
     * enable.
     */
    @Nullable
    public static MergeTask create(@NotNull TreeLogContext ctx, CommandEnvironment environment, ConflictSolverContext solverContext, Application errors, ActionContext2 listener) {
        if (!ctx.getEdition().isAvailable()) {
            return null;
        } else {
            return new MergeTask(ctx, environment, solverContext, errors, listener);
        }
    }

    private MergeTask(@NotNull TreeLogContext ctx, @NotNull CommandEnvironment environment, @NotNull ConflictSolverContext solverContext, @NotNull Application errors, @NotNull ActionContext2 listener) {
        super(ctx);
        this.environment = environment;
        this.solverContext = solverContext;
        this.listener = listener;
        this.errors = errors;
        // Runs once all fields are set, so the first state reflects the context passed in.
        updateState();
    }

    protected boolean isRunnable(@NotNull TreeLogContext ctx) {
        if (ctx.isBusy()) {
            return false;
        } else {
            ChangeEvent node = ctx.getCurrentEntry();
            // Both conditions must hold: a conflicted directory or a non-conflicted file leaves
            // the task disabled.
            return node == null ? false : node.getNode().isFile() && node.getState() == ItemState2.CONFLICT;
        }
    }

    protected void doPerform(@NotNull TreeLogContext ctx) {
        ChangeEvent evt = (ChangeEvent)Preconditions.checkNotNull(ctx.getCurrentEntry());
        // The job receives the same environment, solver context, listener and error sink held by
        // this task. The fourth argument is passed as null.
        ConflictSolverJob job = new ConflictSolverJob(evt.getNode().getPath(), this.environment, null, this.solverContext, this.listener, this.errors);
        // The job is run through SimpleCommandRunner with the same environment it was built with.
        SimpleCommandRunner.execute(this.environment, job);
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
