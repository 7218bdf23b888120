/*
 * Action that runs a Runnable obtained once from the tree model's session when the action is
 * built. It is enabled whenever the target has a single selection, without consulting the
 * superclass check. The selected entry itself is not passed to the runnable.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class RunnableAction extends RepositoryAction {
    private final Runnable action;

    public RunnableAction(@NotNull TreeRefresher repositoryTarget, @NotNull RepositoryBrowserModel treeModel) {
        super(repositoryTarget);
        // The Runnable is created once here and reused for every execution.
        this.action = treeModel.getSession().createAction();

        this.updateState();
    }

    protected void runAction(@NotNull TreeRefresher repositoryTreeEntry) {
        this.action.run();
    }

    @Override
    protected boolean isEnabledForItem(@NotNull TreeRefresher target) {
        // Enabled for any single selection, not just single files.
        return target.getSingleSelection() != null;
    }

    @Override
    protected void execute(@NotNull Object data) {
        this.runAction((TreeRefresher) data);
    }

    @Override
    protected boolean isEnabled(@NotNull Object data) {
        return this.isEnabledForItem((TreeRefresher) data);
    }
}
