/*
 * Shows "entry" when the item has exactly one child and "entries" otherwise, zero children
 * included.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class CountColumn extends AbstractColumn {
  public CountColumn(@NotNull final StatusSource column) {
    super(column);
  }

  @Override
  @NotNull protected String getText(@NotNull final TransactionItem item) {
    return item.getChildCount() == 1 ? "entry" : "entries";
  }
}
