/*
 * Runs after the project settings dialog is accepted. It refreshes the repository root if there is
 * one, notifies settings listeners, and queues a status update for the dialog's root paths when
 * they were changed.
 */
package talvatra;

class ProjectSettingsCallback extends BaseTask2 {
    final ProjectSettingsDialog dialog;
    final ProjectSettingsTask task;

    ProjectSettingsCallback(ProjectSettingsTask task, ProjectSettingsDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    protected void run() {
        RepositoryRoot root = this.task.environmentFactory.getRoot();
        if (root != null) {
            root.refresh();
        }

        this.task.listeners.fireProjectSettingsChanged();
        PathList pathList = this.dialog.getRootPaths();
        // Null when the Change Root Paths dialog was never confirmed, so unchanged roots trigger
        // no status update.
        if (pathList != null) {
            this.task
                .environmentFactory
                .getCommandQueue()
                .add(
                    UpdateStatusTask.create(
                        pathList, this.task.projectHolder, this.task.fileSystem, this.task.environmentFactory, this.task.cache
                    )
                );
        }
    }
}
