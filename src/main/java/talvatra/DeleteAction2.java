/*
 * Offers deleting local files from a selection. `acceptsSelection` enables it for writable
 * selections made only of unversioned or ignored nodes, or for flagged items in a dirty state.
 * Both perform paths build a question and a warning and hand them to `confirmDelete`.
 * `confirmDelete` shows the dialog and, once the user confirms, runs a `DeleteOperation` through
 * `CommandPerformer` on the host's executor.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public final class DeleteAction2 extends AbstractRootedAction {

  private final Executor executor;

  public DeleteAction2(
      @NotNull SelectionModel selectionModel,
      @NotNull Host rootProvider) {
    super(selectionModel, rootProvider);
    executor = rootProvider.getExecutor();
    updateState();
  }

  @Override
  protected boolean acceptsSelection(ItemList items, SelectionSet selection) {
    // Accepted either when every selected node is unversioned or ignored and writable, or when
    // some item has a dirty state and at least one item is flagged.
    boolean accept = selection.containsAllOf(DeleteOperation.deletableStates)
        && selection.isWritable(false);
    accept |= items.anyIn(DeleteOperation.dirtyStates) && items.hasFlagged();
    return accept;
  }

  @Override
  protected void performOnProperty(SelectionModel selection, SelectionSet selectionSet) {
    List items = NodeFactory.toList(selectionSet.getItems());

    confirmDelete(
        items,
        DeleteMessages.getDirectoryMessage(items),
        DeleteMessages.getLocalChangesWarning());
  }

  @Override
  protected void performOnItem(SelectionModel selection, ItemList items) {
    List dirty = items.filterBy(DeleteOperation.dirtyStates, true);

    confirmDelete(
        dirty,
        DeleteMessages.getFileCountMessage(dirty.size()),
        DeleteMessages.getRestoreWarning());
  }

  /**
   * With trash support the options are [trash, delete] with default 0 and a question icon; without
   * it only [delete] is offered, with default -1 and a warning icon.
   */
  private void confirmDelete(List allFiles, String question, String warning) {
    boolean supported = TrashSupport.supportsTrash();
    int defaultIndex;
    List<String> options = new ArrayList<>();
    if (supported) {
      defaultIndex = 0;
      options.add(DeleteMessages.getTrashLabel());
    } else {
      defaultIndex = -1;
    }
    options.add(DeleteMessages.getDeleteVerb());

    Dialogs.show(
        defaultIndex == 0 ? SWT.ICON_QUESTION : SWT.ICON_WARNING,
        null,
        DeleteMessages.getPhysicalLabel(),
        question,
        warning,
        options,
        defaultIndex,
        rootProvider.getActionContext()).open(choice -> {
      // A negative choice means the dialog was dismissed, so nothing is deleted.
      if (choice < 0) {
        return;
      }
      List files = NodeFactory.createNodes(allFiles, false, true);
      // Trash is used only for choice 0 when trash is supported; without support, choice 0 is the
      // plain delete, and `supported && choice == 0` is false.
      DeleteOperation operation = new DeleteOperation(files, supported && choice == 0, executor);
      CommandJob job = CommandJob.create("Delete Physically");

      CommandPerformer.execute(rootProvider, operation, job);
    });
  }
}
