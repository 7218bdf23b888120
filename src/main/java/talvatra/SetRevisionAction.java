/*
 * Menu action that opens SetRevisionDialog on the browser model and lets SetRevisionResultHandler
 * apply the chosen revision to the model; it is enabled only when the session has a selection.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class SetRevisionAction extends RepositoryAction {

    final RepositoryBrowserModel context;

    /**
     * Builds the action from the model's own tree refresher and names it with the show-revision
     * label, so callers get a ready task.
     */
    public static AbstractProgressTask create(RepositoryBrowserModel model) {
        AbstractProgressTask action = new SetRevisionAction(model.getSession().getTreeRefresher(), model);
        action.setName(BrowserStrings.getShowRevisionLabel());
        return action;
    }

    public SetRevisionAction(@NotNull TreeRefresher data, RepositoryBrowserModel context) {
        super(data);
        this.context = context;
        updateState();
    }

    @Override
    protected boolean isEnabledForItem(@NotNull TreeRefresher data) {
        if (!super.isEnabledForItem(data)) {
            return false;
        }
        // Enabled only when the session has a selection, the same check as SetEncodingAction.
        return this.context.getSession().getSelection() != null;
    }

    protected void runAction(@NotNull TreeRefresher data) {
        SetRevisionDialog dialog = new SetRevisionDialog(context, context.getPreferences());
        // The handler reads the revision from this dialog, so both share the one instance.
        dialog.open(new SetRevisionResultHandler(this, dialog));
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
