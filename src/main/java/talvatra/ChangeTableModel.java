/*
 * A table column for change entries that shows each entry's path with its kind icon and sorts the
 * entries by path. The Object overrides cast to ChangeNode, so every item passed in must be one.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ChangeTableModel extends SortableColumn {
  public static final String TITLE = LogCommandTexts.getChangesTitle();

  public ChangeTableModel() {
    super(TITLE);
  }

  public Glyph getIcon(@NotNull ChangeNode treeEntry) {
    return ChangeIconMapper.iconFor(treeEntry.getKind()).getImageSource();
  }

  public String getPath(@NotNull ChangeNode treeEntry) {
    return treeEntry.getPath();
  }

  public int comparePaths(@NotNull ChangeNode treeEntryA, @NotNull ChangeNode treeEntryB, boolean ascending) {
    // PathOrder gives the base comparison, and applyDirection adapts it to the requested ascending
    // flag.
    int order = PathOrder.compare(treeEntryA.getPath(), treeEntryB.getPath());
    return ComparatorUtils.applyDirection(order, ascending);
  }

  @Override
  public String getText(@NotNull Object item) {
    return this.getPath((ChangeNode) item);
  }

  @Override
  public Glyph getGlyph(@NotNull Object item) {
    return this.getIcon((ChangeNode) item);
  }

  @Override
  public int compare(@NotNull Object itemA, @NotNull Object itemB, boolean ascending) {
    return this.comparePaths((ChangeNode) itemA, (ChangeNode) itemB, ascending);
  }
}
