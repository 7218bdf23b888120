/*
 * Icon column whose text is the log entry's revision in decimal, with isNumeric returning true.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class IconRevisionColumn extends AbstractIconColumn {
  public IconRevisionColumn(final StatusSource column, boolean useIcons, int zoom) {
    super(column, useIcons, zoom);
  }

  @Override
  public boolean isNumeric() {
    return true;
  }

  @Override
  @NotNull protected String getText(@NotNull final TransactionItem item) {
    final String text = String.valueOf(item.getLogEntry().getRevision());
    return text;
  }
}
