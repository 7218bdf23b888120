/*
 * Numeric column whose text is the item's child count, for example "3" for three children, with
 * the base column's state styling.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RevisionColumn4 extends AbstractColumn {
  public RevisionColumn4(@NotNull final StatusSource column) {
    super(column);
  }

  @Override
  public boolean isNumeric() {
    return true;
  }

  @Override
  @NotNull protected String getText(@NotNull final TransactionItem item) {
    final String text = String.valueOf(item.getChildCount());
    return text;
  }
}
