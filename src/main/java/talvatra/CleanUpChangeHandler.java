/*
 * Selection-bound clean-up action that is enabled for a single selection whose state lies in the
 * accepted directory set. Work is delegated to a CleanUpAction. Its own check, unlike that
 * action's accepts, does not test whether the item is versioned.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Action for Clean Up.
 */
public final class CleanUpChangeHandler extends AbstractRootedAction {
  private final ActionHandler handler;

  public CleanUpChangeHandler(@NotNull SelectionModel selectionModel, @NotNull Host context) {
    super(selectionModel, context);
    this.handler = new CleanUpAction(CleanUpStrings.getActionName(), context);

    // Computes the initial enabled state once the handler exists.
    updateState();
  }

  @Override
  protected boolean acceptsSelection(ItemList model, SelectionSet selection) {
    if (!selection.isSingle(true)) {
      return false;
    } else {
      return selection.isSubsetOf(CleanUpOperation.EXCLUDED_PROPERTIES, true);
    }
  }

  @Override
  protected void performOnProperty(SelectionModel model, SelectionSet selection) {
    this.handler.execute(selection);
  }

  @Override
  protected void performOnItem(SelectionModel model, ItemList items) {
    this.handler.cancel(items);
  }
}
