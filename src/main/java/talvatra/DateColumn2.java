/*
 * Shows an item's timestamp as text through the formatter injected at construction.
 */
package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class DateColumn2 extends AbstractColumn {
  private final DateFormatter dateFormatter;

  public DateColumn2(@NotNull final StatusSource column, @NotNull final DateFormatter dateFormatter) {
    super(column);
    this.dateFormatter = dateFormatter;
  }

  @Override
  @NotNull protected String getText(@NotNull final TransactionItem item) {
    // The timestamp is read as epoch milliseconds, since that is what the Date(long) constructor
    // expects.
    final Date date = new Date(item.getTimestamp());
    final String text = this.dateFormatter.format(date);
    return text;
  }
}
