/*
 * Enter-key action that opens the single selected project through the dialog's ProjectOpener. In
 * the completion Runnable it closes the manager dialog, unless the dialog is already disposed or
 * child shells are still open on top of it.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

class OpenProjectAction extends BaseTask {
  final ProjectManagerDialog projectManager;

  protected OpenProjectAction(ProjectManagerDialog projectManager, SelectionContext ctx) {
    super(ctx);
    this.projectManager = projectManager;

    setName("Open Project");
    setKeystroke(KeyBinding.of(SWT.NONE, SWT.CR));
    updateState();
  }

  /**
   * True only when the selected node holds a ProjectNode2 that has a project. No selection, a null
   * value or a group gives false.
   */
  protected boolean isProjectSelected(@NotNull SelectionContext ctx) {
    final Node node = (Node) ctx.getSelectedNode();
    if (node == null) return false;

    final ProjectNode2 projectNode = (ProjectNode2) node.getValue();
    if (projectNode == null) return false;

    final Project3 selectedProject = projectNode.getProject();
    return selectedProject != null;
  }

  protected void openSelectedProject(@NotNull SelectionContext ctx) {
    // This relies on canRun having passed; without a selected project, checkNotNull fails.
    final ProjectNode2 projectNode = (ProjectNode2) ((Node) Preconditions.checkNotNull((Node) ctx.getSelectedNode())).getRequiredValue();
    final Project3 project = (Project3) Preconditions.checkNotNull(projectNode.getProject());

    this.projectManager.projectOpener.open(project.getProjectId(), () -> {
        if (projectManager.isDisposed()) return;
        // Open child shells keep the dialog open. Otherwise it closes with -1, the same value the
        // Cancel button is built with.
        if (projectManager.getShell().getShells().length > 0) return;
        projectManager.close(-1);
    });
  }

  @Override
  protected void execute(@NotNull Object ctx) {
    openSelectedProject((SelectionContext) ctx);
  }

  @Override
  protected boolean canRun(@NotNull Object ctx) {
    return isProjectSelected((SelectionContext) ctx);
  }
}
