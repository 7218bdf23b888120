/*
 * A table column, hidden by default, showing the last-changed date of each NodeEntry row.
 */
package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

final class LastChangedAtColumn extends NamedItemBase {
  public LastChangedAtColumn(@NotNull AuthProvider provider) {
    super("Last Changed At", provider);
  }

  protected Date getLastChanged(@NotNull NodeEntry file) {
    return file.getLastChangedAt();
  }

  @Override
  protected boolean isVisibleByDefault() {
    return false;
  }

  @Override
  protected Date getValue(@NotNull Object element) {
    // Rows are cast to NodeEntry, so the column only fits tables of NodeEntry elements.
    return this.getLastChanged((NodeEntry)element);
  }
}
