/*
 * Passes a single selected revision to RollbackRevisionAction.confirmAndRollback; create returns
 * null unless the session is a repository log. It is enabled only when the optional blocker is not
 * blocked, exactly one filtered entry is selected, that entry has a target and its revision is not
 * 0. The callback handed over runs the resulting command through the session's command runner with
 * an adapted executor.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SingleRevisionAction extends BaseTask<RevisionSelection> {
    private final ActionBlocker owner;
    private final ActionContext2 cache;

    @Nullable
    public static SingleRevisionAction create(@NotNull RevisionSelection context, @Nullable ActionBlocker owner, ActionContext2 cache) {
        if (!context.getContext().getLogType().isRepositoryLog())
            return null;

        return new SingleRevisionAction(context, owner, cache);
    }

    private SingleRevisionAction(@NotNull RevisionSelection context, ActionBlocker owner, @NotNull ActionContext2 cache) {
        super(context);

        this.cache = cache;
        this.owner = owner;

        updateState();
    }

    @Override
    protected boolean isEnabled(@NotNull RevisionSelection context) {
        if (context.isEmpty())
            return false;

        // A null owner means nothing can block the action.
        if (owner != null && owner.isBlocked())
            return false;

        List<RevisionRangeProvider> entries = context.getFilteredEntries(true, true, false);
        // Only revision 0 is excluded, so negative revisions pass this check.
        return entries.size() == 1 && context.findTarget(entries.get(0)) != null &&
                entries.get(0).getLogEntry().getRevision() != 0;
    }

    @Override
    protected boolean canRun(@NotNull RevisionSelection context) {
        return isEnabled(context);
    }

    @Override
    protected void execute(@NotNull final RevisionSelection context) {
        final LogSession2 session = context.getContext();

        List<RevisionRangeProvider> entries = context.getFilteredEntries(true, true, false);
        // isEnabled guarantees one entry, and findTarget is assumed non-null for it.
        Preconditions.check(entries.size() == 1);
        final RevisionRangeProvider range = entries.get(0);
       RollbackRevisionAction.confirmAndRollback(context.findTarget(range).getRepositoryUrl(),
               new PathRevision(range.getRevisionRange(), range.getLogEntry().getRevision()),
               (executor, snapshot) ->
                               session
                                       .getCommandRunner()
                                       .runCommand(context.adapt(executor),
                                               snapshot),
               cache);
    }
}
