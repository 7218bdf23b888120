/*
 * Table column that shows, for each compare row, the path of the item's parent directory with the
 * root left out.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class DirectoryColumn extends LabelProvider {

  public String getDirectoryText(@NotNull FileCompareEntry entry) {
    return Preconditions.checkNotNull(entry.getItem().getParent()).getPathWithoutRoot();
  }

  public DirectoryColumn() {
    super("Directory");
  }

  @Override
  public String getText(@NotNull final Object item) {
    return this.getDirectoryText((FileCompareEntry) item);
  }
}
