/*
 * Action that opens the project settings dialog for the selected working copy. It is enabled only
 * when the base rule passes and a working copy is selected. execute builds the dialog with a fresh
 * SVN environment and attaches a ProjectSettingsCallback. That callback reads this task's
 * package-private fields to refresh, notify listeners and queue the status update.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ProjectSettingsTask extends AbstractSelectionAction2 {
    /**
     * One DialogSettings per task, shared by every dialog this action opens.
     */
    private final DialogSettings settingsHolder = new DialogSettings();
    /**
     * Package-private so ProjectSettingsCallback can reach the listeners, queue and caches.
     */
    final ProjectSettingsListeners listeners;
    private final ProjectManager repositoryBrowser;
    final ResultListener fileSystem;
    private final WidgetFactory settings;
    final SelectionModel2 projectHolder;
    final Host environmentFactory;
    private final Selection3 helpTopic;
    final SinkFactory cache;

    public ProjectSettingsTask(@NotNull SelectionModel selectionSource, ProjectSettingsListeners listeners, ProjectManager repositoryBrowser, WidgetFactory settings, ResultListener fileSystem, SelectionModel2 projectHolder, Host environmentFactory, SinkFactory cache, Selection3 helpTopic) {
        super(selectionSource);
        this.listeners = listeners;
        this.repositoryBrowser = repositoryBrowser;
        this.fileSystem = fileSystem;
        this.cache = cache;
        this.settings = settings;
        this.projectHolder = projectHolder;
        this.environmentFactory = environmentFactory;
        this.helpTopic = helpTopic;
        // Computes the initial enabled state from the current selection.
        this.updateState();
    }

    protected boolean isEnabled(@NotNull SelectionModel selectionContext) {
        if (!super.isEnabled(selectionContext)) {
            return false;
        }
        Project2 project2 = this.projectHolder.getSelectedWorkingCopy();
        return project2 != null;
    }

    protected void execute(@NotNull SelectionModel selectionContext) {
        ActionContext2 context = this.environmentFactory.getActionContext();
        // checkNotNull fails fast if the selection was cleared after the enablement check.
        Project2 project2 = Preconditions.checkNotNull(this.projectHolder.getSelectedWorkingCopy());
        SvnContext svnContext = this.environmentFactory.createSvnEnvironment();
        ProjectSettingsDialog dialog = new ProjectSettingsDialog(
            project2,
            svnContext,
            this.settings,
            this.settingsHolder,
            this.helpTopic,
            context
        );
        dialog.setCallback(new ProjectSettingsCallback(this, dialog));
    }

    /**
     * Object overloads cast to SelectionModel and forward to the typed versions.
     */
    @Override
    protected boolean isEnabled(@NotNull Object selectionContext) {
        return isEnabled((SelectionModel) selectionContext);
    }

    @Override
    protected void execute(@NotNull Object selectionContext) {
        execute((SelectionModel) selectionContext);
    }
}
