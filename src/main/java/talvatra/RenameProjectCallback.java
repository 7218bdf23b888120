/*
 * Writes the dialog's value as the name of the project's id, then refreshes the project in the
 * tree. Finally it passes the id to the manager dialog's selectProject, which forwards it to
 * notifyProjectRemoved.
 */
package talvatra;

class RenameProjectCallback extends BaseTask2 {
  final Project3 project;
  final RenameDialog dialog;
  final RenameAction action;

  RenameProjectCallback(RenameAction action, Project3 project, RenameDialog dialog) {
    this.action = action;
    this.project = project;
    this.dialog = dialog;
  }

  @Override
  protected void run() {
    project.getProjectId().setName(dialog.getValue());
    action.treeController.refreshProject(project);
    action.projectManager.selectProject(project.getProjectId());
  }
}
