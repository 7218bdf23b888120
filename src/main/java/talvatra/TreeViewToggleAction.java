/*
 * A checkable action that flips the tree between recursive and non-recursive views, keeps its own
 * checked state in step, and refreshes the tree.
 */
package talvatra;

class TreeViewToggleAction extends AbstractProgressTask {
  final RevisionTreeModel model;

  TreeViewToggleAction(RevisionTreeModel model) {
    this.model = model;
  }

  @Override
  protected void execute() {
    boolean enabled = !this.isSelected();
    this.setSelected(enabled);
    this.model.viewState.setRecursive(enabled);
    this.model.treeModel.refresh();
  }
}
