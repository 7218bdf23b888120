package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * An operation that changes a working copy, such as a merge; it can be run for real or tried as a
 * dry run that yields the plan of what it would change.
 */
public interface ChangeOperation {
    Logger2 LOGGER = LoggerFactory.getLogger("talvatra.operation");

    @Nullable
    TaskResult perform(SvnSession session, ActionContext context, ActionProgress progress, ErrorHandler handler, CancelToken credentials);

    ApplyPlan dryRun(SvnSession session, ActionContext context, ErrorHandler handler, CancelToken credentials);
}
