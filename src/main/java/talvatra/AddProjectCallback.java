/*
 * Finishes AddProjectAction once its dialog closes. It adds a project built from the shown project
 * under the dialog's name and group, makes that project the recent one, resets the view to it and
 * refreshes the action's enabled state.
 */
package talvatra;

class AddProjectCallback extends BaseTask2 {
    final AddAsProjectDialog dialog;
    final AddProjectAction action;

    AddProjectCallback(AddProjectAction action, AddAsProjectDialog dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    protected void run() {
        String name = dialog.getProjectName();
        ProjectBuilder group = dialog.getSelectedGroup();
        // Fails before any change if no project is shown.
        Project2 project = (Project2)Preconditions.checkNotNull(action.projectHolder.getProject());
        action.projectNames.clearRecentProject();
        Project2 newProject = action.projectFactory.getProjectModel().addProject(name, project, group);
        action.projectNames.setRecentProject(newProject);
        action.projectFactory.resetProject(newProject, action.projectHolder, Callbacks.NO_OP);
        action.updateState();
    }
}
