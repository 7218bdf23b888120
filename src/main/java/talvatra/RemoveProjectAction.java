/*
 * Removes one project from the project manager's model, clearing the tree view's selection before
 * the removal.
 */
package talvatra;

class RemoveProjectAction extends BaseTask2 {
    final Project2 project;
    final RemoveWorkingCopiesTask owner;

    RemoveProjectAction(RemoveWorkingCopiesTask removeWorkingCopiesTask, Project2 project) {
        this.owner = removeWorkingCopiesTask;
        this.project = project;
    }

    @Override
    protected void run() {
        this.owner.treeView.clearSelection();
        // Uses the project and manager taken from the owning task when the action was created.
        this.owner.projectManager.getProjectModel().getProjects().remove(this.project);
    }
}
