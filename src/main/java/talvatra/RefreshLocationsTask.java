/*
 * A task on the owner's root transaction that opens the transaction settings panel. It can run
 * only while the model is not busy and the owner has settings. Each run builds a fresh panel and
 * opens it with an ApplyOnChangeAction bound to this task.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RefreshLocationsTask extends BaseTask {
    final ProjectTransactions owner;
    private final WidgetFactory widgetFactory;
    private final ActionContext2 actionContext;

    public RefreshLocationsTask(ProjectTransactions control, WidgetFactory widgetFactory, ActionContext2 actionContext) {
        super(control.getRootTransaction());

        this.owner = control;
        this.widgetFactory = widgetFactory;
        this.actionContext = actionContext;

        // Called last because canRun reads owner, which must already be assigned.
        updateState();
    }

    protected boolean canRun(@NotNull TransactionModel model) {
        if (model == null) {
            throwNullArgument(0);
        }

        if (model.isBusy())
            return false;

        // Without settings the panel built in refresh would receive null, so the task stays
        // disabled until settings exist.
        return this.owner.getSettings() != null;
    }

    protected void refresh(@NotNull TransactionModel model) {
        if (model == null) {
            throwNullArgument(1);
        }

        // A new panel is built on every run; nothing from an earlier run is kept.
        TransactionSettingsPanel panel = new TransactionSettingsPanel(this.owner.getSettings(), this.actionContext, this.widgetFactory);
        panel.open(new ApplyOnChangeAction(this));
    }

    @Override
    protected void execute(@NotNull Object object) {
        refresh((TransactionModel) object);
    }

    @Override
    protected boolean canRun(@NotNull Object object) {
        return canRun((TransactionModel) object);
    }

    private static void throwNullArgument(int n) {
        // The message names argument 0 whatever n is.
        String str = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(str);
    }
}
