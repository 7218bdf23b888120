/*
 * A progress task named by EditPropertiesTexts that, when executed, opens the repository browser
 * window for its owner through openDeferredWindow. The create factory sets the task's name and
 * description before returning it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class EditPropertiesCommand extends AbstractProgressTask {
    private final ReloadTarget owner;

    public static AbstractProgressTask create(ReloadTarget owner) {
        AbstractProgressTask task = new EditPropertiesCommand(owner);
        task.setName(EditPropertiesTexts.getTitle());
        task.setDescription(BrowserStrings.actionDescription());
        return task;
    }

    public EditPropertiesCommand(@NotNull ReloadTarget owner) {
        this.owner = owner;
    }

    @Override
    protected void execute() {
        // The false flag is passed through to openDeferredWindow unchanged.
        RepositoryBrowserWindow.openDeferredWindow(this.owner, false);
    }
}
