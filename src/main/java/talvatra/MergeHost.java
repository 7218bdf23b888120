package talvatra;

/**
 * Marker type joining a change operation with an apply-target factory, so one object can be both
 * run and applied as a patch.
 */
public interface MergeHost extends ChangeOperation, ApplyTargetFactory, CommandExecutor {
    /** The apply plan of a merge is the plan of its dry run. */
    @Override
    default ApplyPlan prepare(SvnSession session, ActionContext context, ErrorHandler handler, CancelToken credentials) {
        return dryRun(session, context, handler, credentials);
    }
}
