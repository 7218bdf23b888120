/*
 * F2 action that renames the selected group or project. It opens a RenameDialog prefilled with the
 * current name, and a callback applies the entered value and refreshes the tree. treeController
 * and projectManager are package-visible because RenameGroupCallback and RenameProjectCallback
 * read them through this action.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

final class RenameAction extends BaseTask {
  final TreeViewPanel treeController;
  final ProjectManagerDialog projectManager;
  private final ActionContext2 context;

  public RenameAction(@NotNull SelectionContext ctx, @NotNull TreeViewPanel treeController, @NotNull ProjectManagerDialog projectManager, @NotNull ActionContext2 context) {
    super(ctx);
    this.treeController = treeController;
    this.projectManager = projectManager;
    this.context = context;

    setName(ActionLabels.getRenameLabel());
    setKeystroke(KeyBinding.of(SWT.NONE, SWT.F2));
    updateState();
  }

  /**
   * Groups are checked before projects. Either kind makes the action available, while no selection
   * or a null value does not.
   */
  protected boolean isRenamable(@NotNull SelectionContext ctx) {
    final Node selected = (Node) ctx.getSelectedNode();
    if (selected == null) return false;

    final ProjectNode2 projectNode = (ProjectNode2) selected.getValue();
    if (projectNode == null) return false;

    TreeNode2 group = projectNode.getTree();
    if (group != null) return true;

    Project3 selectedProject = projectNode.getProject();
    return selectedProject != null;
  }

  protected void renameSelected(@NotNull SelectionContext ctx) {
    final Node node = (Node) Preconditions.checkNotNull((Node) ctx.getSelectedNode());

    TreeNode2 group = ((ProjectNode2) node.getRequiredValue()).getTree();
    // The group test comes first, and the return stops a node that also has a project from getting
    // a second dialog.
    if (group != null) {
      RenameDialog dlg = new RenameDialog(
          group.getName(), "Rename", "Rename group", "Enter the new name of the group.", "Name", "Rename", context
      );
      RenameGroupCallback renameGroup = new RenameGroupCallback(this, group, dlg);
      dlg.open(renameGroup);
      return;
    }

    final Project3 project = ((ProjectNode2) node.getRequiredValue()).getProject();
    // When the node has neither a group nor a project, no dialog opens. canRun excludes that case.
    if (project != null) {
      RenameDialog dlg = new RenameDialog(
          project.getName(), "Rename", "Rename project", "Enter the new name of the project.", "Name", "Rename", context
      );
      RenameProjectCallback renameProject = new RenameProjectCallback(this, project, dlg);
      dlg.open(renameProject);
    }
  }

  @Override
  protected void execute(@NotNull Object ctx) {
    renameSelected((SelectionContext) ctx);
  }

  @Override
  protected boolean canRun(@NotNull Object ctx) {
    // The untyped context is the SelectionContext this action was built with.
    return isRenamable((SelectionContext) ctx);
  }
}
