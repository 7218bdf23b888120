/*
 * Shows the item's message as the cell text, styled by the base column's state rules.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class NameColumn6 extends AbstractColumn {
  public NameColumn6(@NotNull final StatusSource column) {
    super(column);
  }

  @Override
  @NotNull protected String getText(@NotNull final TransactionItem item) {
    final String message = item.getMessage();
    return message;
  }
}
