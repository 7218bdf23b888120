/*
 * Shows an item's branch: empty when it has no path or no location info, "trunk" for trunk
 * locations, and otherwise the location's alias.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class BranchColumn2 extends AbstractColumn {
  public BranchColumn2(@NotNull final StatusSource column) {
    super(column);
  }

  @Override
  @NotNull protected String getText(@NotNull final TransactionItem item) {
    if (item.getPath() == null) return "";
    final LocationInfo status = item.getStatus();
    if (status == null) return "";

    if (status.getKind() == LocationKind.TRUNK) {
      return "trunk";
    }
    final String name = status.getAlias();
    return name;
  }
}
