/*
 * Lets the user exclude selected entries from the working copy. The action is enabled only for a
 * writable selection whose entries all have a removable kind. Performing it builds an
 * ExcludeOperation and opens a confirmation dialog that carries an ExcludeJob to run that
 * operation.
 */
package talvatra;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ExcludeAction extends AbstractRootedAction {

  /**
   * Only a selection made entirely of directories the repository holds (not scheduled for addition)
   * that exist on disk can be excluded.
   */
  private static final Set excludedStatuses = SvnNodeKind.REMOVABLE_KINDS;

  public ExcludeAction(@NotNull SelectionModel selection,
                       @NotNull Host host) {
    super(selection, host);
    updateState();
  }

  @Override
  protected boolean acceptsSelection(ItemList listModel, SelectionSet selection) {
    return selection.containsAllOf(excludedStatuses) && selection.isWritable(false);
  }

  @Override
  protected void performOnProperty(SelectionModel model, SelectionSet set) {
    this.confirmAndExclude(set.getItems());
  }

  @Override
  protected void performOnItem(SelectionModel model, ItemList list) {
    // Item-list selections are not handled here; any call to this method throws CacheException2.
    throw new CacheException2();
  }

  private void confirmAndExclude(Collection collection) {
    // The operation is built before the dialog opens and travels to the dialog inside an
    // ExcludeJob, together with the action's context.
    final ExcludeOperation operation = new ExcludeOperation(NodeFactory.createNodes(collection, false, true));
    new CheckboxDialog(null, UpdateTexts2.getExcludeTitle(),
            UpdateTexts2.getExcludeConfirmation(), UpdateTexts2.getExcludeHint(),
            UpdateTexts2.getExcludeButton(), false, rootProvider.getActionContext()).open(new ExcludeJob(this, operation));
  }
}
