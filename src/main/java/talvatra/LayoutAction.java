/*
 * A selectable action for one transaction layout. Running it selects the layout by key in the
 * shared TransactionLayouts, schedules a tree refresh and, when a panel was given, applies the
 * selection to the tree viewer. TransactionLayouts calls setSelected after every change, so the
 * actions for the current entry show as selected.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LayoutAction extends BaseTask<TransactionModel> {
  private final LayoutEntry entry;
  private final RevisionTreeView view;
  private final SelectionApplier panel;
  private final TransactionLayouts registry;

  public LayoutAction(@NotNull final TransactionModel model, final RevisionTreeView view,
      @Nullable SelectionApplier pnl, final TransactionLayouts reg, final ActionId key, final LayoutEntry entry) {
    super(model);
    if (model == null) {
      throwNullArgument(0);
    }

    this.view = view;
    this.panel = pnl;
    this.registry = reg;
    this.entry = entry;

    setActionId(key);
    setSelectable(true);
    setSelectable(true);
    setName(entry.getName());
    setDescription("Set '" + entry.getName() + "' layout.");
    updateState();
  }

  @Override
  protected boolean isVisible(@NotNull final TransactionModel m) {
    if (m == null) {
      throwNullArgument(1);
    }

    // The action is visible only while the model is enabled and not busy.
    return !m.isBusy() && m.isEnabled();
  }

  @Override
  protected void execute(@NotNull final TransactionModel m) {
    if (m == null) {
      throwNullArgument(2);
    }

    this.registry.selectLayout(this.entry.getKey().getId());
    this.view.setRefreshScheduled(true);
    if (this.panel != null) {
      this.panel.apply(this.view.getTreeViewer());
    }
  }

  public void setSelected(final LayoutEntry e) {
    // Compares by identity, which works because each layout entry is a single static instance.
    this.setSelected(this.entry == e);
  }

  private static void throwNullArgument(int index) {
    final String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
    throw new IllegalArgumentException(message);
  }
}
