/*
 * Shows the remote state of each node as its label text and sorts by the StateValue itself; nodes
 * with no remote state give null text. The static setColumnFlag stores a boolean table setting
 * keyed by the column title.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RemoteStatusColumn extends TextColumnBase {
  private static final String columnTitle = FileTableTexts.getRemoteStateTitle();

  public static void setColumnFlag(boolean v, @NotNull ItemTable table) {
    table.getSettings().setBoolean(columnTitle, v);
  }

  public RemoteStatusColumn() {
    super(columnTitle);
  }

  @Override
  protected boolean isGroupable() {
    return false;
  }

  public int compareRemoteStatus(@NotNull FileNode2 leftNode, @NotNull FileNode2 rightNode, boolean ascending) {
    // Comparison is on the StateValue objects, so the order follows ComparatorUtils.compare on
    // them rather than the alphabetical order of the labels.
    int result = ComparatorUtils.compare(leftNode.getState(), rightNode.getState());
    return ComparatorUtils.applyDirection(result, ascending);
  }

  public String getRemoteStatus(@NotNull FileNode2 node) {
    StateValue state = node.getState();
    return state != null ? state.getLabel() : null;
  }

  @Override
  public String getTextValue(@NotNull Object element) {
    return getRemoteStatus((FileNode2)element);
  }

  @Override
  public int compareValues(@NotNull Object element1, @NotNull Object element2, boolean ascending) {
    return compareRemoteStatus((FileNode2)element1, (FileNode2)element2, ascending);
  }
}
