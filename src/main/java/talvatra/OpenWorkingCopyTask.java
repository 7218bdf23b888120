/*
 * Action that opens the open-working-copy wizard. Each execute builds a fresh dialog and hands it
 * an OpenFinishedAction, which performs the opening with this task's opener once the dialog is
 * done.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class OpenWorkingCopyTask extends AbstractSelectionAction2 {
    final WorkingCopyOpener owner;
    private final WidgetFactory options;
    private final ActionContext2 parentShell;

    public OpenWorkingCopyTask(@NotNull WorkingCopyOpener context,
                               @NotNull SelectionModel selection,
                               @NotNull WidgetFactory options,
                               @NotNull ActionContext2 parentShell) {
        super(selection);

        owner = context;
        this.options = options;
        this.parentShell = parentShell;

        // updateState() runs last, after all fields are assigned, so anything it calls sees a fully set
        // up object.
        updateState();
    }

    protected void startOpen(@NotNull SelectionModel selection) {
        final OpenWorkingCopyDialog dialog = new OpenWorkingCopyDialog(owner, options, parentShell);
        final AbstractTask action = new OpenFinishedAction(this, dialog);
        dialog.runTask(action);
    }

    @Override
    protected void execute(@NotNull Object selection) {
        // The selection must be a SelectionModel; any other object makes the cast throw
        // ClassCastException.
        startOpen((SelectionModel) selection);
    }
}
