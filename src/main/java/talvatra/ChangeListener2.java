/*
 * Holds a pending tree selection for a target repository path. It listens to a change registry and
 * to the tree controller's change events at the same time. On each registry change it searches
 * from the current selection for the node at the target path; if that node has a row, it selects
 * it on a later UI turn and detaches both listeners. A tree change that moves focus to anything
 * other than a root project node or a placeholder also detaches it, which abandons the pending
 * selection.
 */
package talvatra;

final class ChangeListener2 implements com.miratra.talvatra.ProjectEventListener {
  private final ChangeRegistry source;
  private final SvnTreeController context;
  private final RepoPath2 target;
  private final Runnable refreshTask;
  
  /**
   * Both registrations happen before the listener is returned, so it is live at once, and
   * unregister is the only way to detach it early.
   */
  public static ChangeListener2 create(final ChangeRegistry source, final RepoPath2 target, final SvnTreeController context) {
    final ChangeListener2 renameListener = new ChangeListener2(target, source, context);
    source.addListener(renameListener);
    context.getTreeController().addChangeListener(renameListener.refreshTask);
    return renameListener;
  }

  private ChangeListener2(final RepoPath2 target, final ChangeRegistry source, final SvnTreeController context) {
    super();
    this.target = target;
    this.source = source;
    this.context = context;
    // The lambda is kept in a field so that unregister can remove the same instance it added.
    this.refreshTask = () -> this.refreshIfNeeded();
  }

  @Override
  public void onChanged(final RepositoryRoot root) {
    if (this.target == null) {
      return;
    }
    final ItemTable tree = this.context.getTreeController();
    final Selectable selectedNode = (Selectable)tree.getSelectedItem();
    if (selectedNode == null) {
      return;
    }
    final Selectable newNode = ProjectNode.findByPath(selectedNode, this.target);
    if (newNode == null) {
      return;
    }
    // A node that can be found but has no row in the table is not selected, and the listener stays
    // registered for the next change.
    if (tree.findRow(newNode) == null) {
      return;
    }
    // The detach and the selection run together later on the UI thread, not inside the change
    // callback.
    ApplicationContext.runLater(() -> {
      this.unregister();
      tree.select(newNode);
    });
  }

  @Override
  public void onChangedWith(final RepositoryRoot root, final ResolveStep step) {
    this.onChanged(root);
  }

  public void unregister() {
    this.source.removeListener(this);
    this.context.getTreeController().removeChangeListener(this.refreshTask);
  }

  private void refreshIfNeeded() {
    if (this.target == null) {
      return;
    }
    final Selectable2 selected = (Selectable2)this.context.getTreeController().getFocused();
    if (selected == null) {
      return;
    }
    // A focused root project node or placeholder counts as still waiting, so the listener stays
    // attached.
    if (selected instanceof ProjectNode) {
      final DirectoryNode info = ((ProjectNode)selected).getProjectEntry();
      if (info != null && info.isRoot()) {
        return;
      }
    }
    if (selected instanceof PlaceholderNode) {
      return;
    }
    this.unregister();
  }
}
