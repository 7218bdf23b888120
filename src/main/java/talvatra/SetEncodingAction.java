/*
 * Menu action that opens SetEncodingDialog, seeded with the model's getRepositoryUrl value. It
 * hands the dialog a SetEncodingResultHandler that writes the chosen value back through
 * setRepositoryUrl.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class SetEncodingAction extends RepositoryAction {

    final RepositoryBrowserModel context;

    public SetEncodingAction(@NotNull TreeRefresher data, @NotNull RepositoryBrowserModel context) {
        super(data);
        this.context = context;
        updateState();
    }

    @Override
    protected boolean isEnabledForItem(@NotNull TreeRefresher data) {
        if (!super.isEnabledForItem(data)) {
            return false;
        }
        // Enabled only when the session has a selection.
        return this.context.getSession().getSelection() != null;
    }

    protected void runAction(@NotNull TreeRefresher data) {
        SetEncodingDialog dialog = new SetEncodingDialog(context.getRepositoryUrl(), context.getPreferences());
        // The handler keeps this action to reach the model, and keeps the dialog to read the
        // chosen value.
        dialog.open(new SetEncodingResultHandler(this, dialog));
    }

    @Override
    protected void execute(@NotNull Object item) {
        runAction((TreeRefresher) item);
    }

    @Override
    protected boolean isEnabled(@NotNull Object item) {
        return isEnabledForItem((TreeRefresher) item);
    }
}
