/*
 * Column renderer titled "Content" that shows a diff node's URL as a display path and sorts nodes
 * by URL path, reversing order for descending sorts.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class RevisionComparator2 extends PathNodeRenderer {
  public RevisionComparator2() {
    super(CompareStrings2.getContentName());
  }

  public String getPathName(@NotNull DiffFileNode node) {
    return PathUtil.getDisplayPath(node.getUrl());
  }

  public int compareItems(@NotNull DiffFileNode first, @NotNull DiffFileNode second, boolean ascending) {
    // Compares the raw URL paths; applyDirection turns the result around when ascending is false.
    return ComparatorUtils.applyDirection(ComparatorUtils.compare(first.getUrl().getPath(), second.getUrl().getPath()), ascending);
  }

  @Override
  public String getText(@NotNull Object o) {
    return getPathName((DiffFileNode)o);
  }

  @Override
  public int compare(@NotNull Object o, @NotNull Object o1, boolean ascending) {
    return compareItems((DiffFileNode)o, (DiffFileNode)o1, ascending);
  }

}
