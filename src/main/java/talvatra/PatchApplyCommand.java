/*
 * Prepares an apply plan from its target factory inside a status task, then chooses what follows.
 * A failed plan without force has its root handed to the command performer with the default sink.
 * Otherwise the task returns a result that opens the dry-merge step with the handler's merge
 * state, the plan, the factory's label and the settings.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class PatchApplyCommand extends StatusTask {
    private final SourceUrl session;
    private final ApplyTargetFactory planFactory;
    private final boolean force;
    private final MergeContext settings;

    public PatchApplyCommand(SourceUrl session, @NotNull SvnContext context, @NotNull ActionContext2 errorSink, ApplyTargetFactory planFactory, boolean force, MergeContext settings) {
        super(context, errorSink);
        if (context == null) {
            reportNullArgument(0);
        }

        if (errorSink == null) {
            reportNullArgument(1);
        }

        this.session = session;
        this.planFactory = planFactory;
        this.force = force;
        this.settings = settings;
    }

    @Override
    protected TaskResult execute(SvnSession svnSession, ErrorHandler handler, CancelToken cancel) {
        MergeTreeNode root = MergeTreeNode.createRoot();
        // The notify handler collects into the fresh root node, using the URL of the factory's
        // location and the path of the right tree; the same handler is passed to prepare as its
        // context.
        MergeNotifyHandler request = new MergeNotifyHandler(root, planFactory.getLocation().getUrl(), settings.getRightTree().getPath(), session);
        ApplyPlan plan = planFactory.prepare(svnSession, request, handler, cancel);
        if (!plan.isSuccessful() && !force) {
            CommandPerformer.execute(settings.getContext(), plan.getRoot(), ApplySinks.defaultSink());
            return null;
        } else {
            String label = planFactory.getLabel();
            // The dry merge starts only when this returned result is run, not during execute.
            return errorSink -> DryMergeDialog.startDryMerge(request.getMergeState(), plan, label, settings, force);
        }
    }

    /**
     * Codes 0 and 1 map to positions 1 and 2, the context and errorSink parameters of the
     * constructor.
     */
    private static void reportNullArgument(int i) {
        Object[] args = new Object[1];
        switch (i) {
            case 1:
                args[0] = "2";
                break;
            default:
                args[0] = "1";
        }
        String message = String.format("Argument %s for @NotNull parameter must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
