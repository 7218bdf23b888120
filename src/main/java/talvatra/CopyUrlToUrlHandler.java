/*
 * Enables its action when the selection holds a single directory node, or when the item list is
 * non-empty and has a summary node. Either path opens the copy dialog for that node. startCopy
 * gives CopySourceCommand.runCopy a callback that builds the dialog under the parent shell. The
 * callback opens the dialog with a CopyUrlToUrlRunnable, which holds this handler and the dialog
 * for the work that follows.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

// Action that opens the copy dialog for the selected directory node.
public final class CopyUrlToUrlHandler extends AbstractRootedAction {

  private final RepositoryContext repositoryContext;
  private final LogBrowserProvider targetChooser;

  public CopyUrlToUrlHandler(@NotNull SelectionModel selection,
                             @NotNull RepositoryContext repositoryContext,
                             @NotNull LogBrowserProvider targetChooser,
                             @NotNull Host host) {
    super(selection, host);

    this.repositoryContext = repositoryContext;
    this.targetChooser = targetChooser;

    // Called last, so the first state check runs with both fields already set.
    updateState();
  }

  @Override
  protected boolean acceptsSelection(ItemList selection, SelectionSet selectionModel) {
    // A single node is enough; otherwise the list must be non-empty and give a summary, the node
    // that performOnItem copies.
    if (selectionModel.single() != null)
      return true;
    else
      return selection.size() > 0 && selection.getSummary() != null;
  }

  @Override
  protected void performOnProperty(SelectionModel selection, SelectionSet selectionModel) {
    DirectoryNode node = selectionModel.single();
    startCopy(node);
  }

  @Override
  protected void performOnItem(SelectionModel selection, ItemList consolidatedSelection) {
    startCopy(consolidatedSelection.getSummary());
  }

  private void startCopy(DirectoryNode node) {
    CopySourceCommand.runCopy((parentShell) -> {
      CopyUrlToWcDialog copyFileDialog = new CopyUrlToWcDialog(parentShell, node,
          rootProvider, repositoryContext, targetChooser, rootProvider.getActionContext());
      copyFileDialog.open(new CopyUrlToUrlRunnable(this, copyFileDialog));
    }, node.getRepoPath(), rootProvider);
  }
}
