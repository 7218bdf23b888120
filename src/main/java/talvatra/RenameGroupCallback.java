/*
 * Sets the group's name to the value from the RenameDialog, then has the action's tree panel
 * redraw that group.
 */
package talvatra;

class RenameGroupCallback extends BaseTask2 {
  final TreeNode2 group;
  final RenameDialog dialog;
  final RenameAction action;

  RenameGroupCallback(RenameAction action, TreeNode2 group, RenameDialog dialog) {
    this.action = action;
    this.group = group;
    this.dialog = dialog;
  }

  @Override
  protected void run() {
    // getValue returns what onOk stored from the text field.
    group.setName(dialog.getValue());
    action.treeController.refreshGroup(group);
  }
}
