/*
 * Name column of the file compare table. It shows each row's file name, picks the icon from the
 * row's change status, and sorts rows by file name. Each untyped override casts its arguments to
 * FileCompareEntry, so the column must only be used with rows of that type.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class NameColumn5 extends AutoColumn {

  public Glyph getFileIcon(@NotNull FileCompareEntry entry) {
    // The icon depends on the status set through setStatus, not on which sides are present, so it
    // can differ from what the State column shows.
    return ChangeIconMapper.iconFor(entry.getStatus()).getImageSource();
  }

  public int compareNames(@NotNull final FileCompareEntry o1, @NotNull final FileCompareEntry o2, final boolean reverse) {
    final FileKey leftPath = o1.getItem();
    final FileKey rightPath = o2.getItem();
    // Only the names are compared, not the full paths. The reverse flag is negated before
    // applyDirection receives it.
    return ComparatorUtils.applyDirection(Comparators.compareNames(leftPath.getName(), rightPath.getName()), !reverse);
  }

  public String getNameText(@NotNull final FileCompareEntry entry) {
    return entry.getItem().getName();
  }

  public NameColumn5() {
    super("Name");
  }

  @Override
  public String getText(@NotNull final Object item) {
    return this.getNameText((FileCompareEntry) item);
  }

  @Override
  public Glyph getIcon(@NotNull final Object item) {
    return this.getFileIcon((FileCompareEntry) item);
  }

  @Override
  public int compare(@NotNull final Object first, @NotNull final Object second, final boolean reverse) {
    return this.compareNames((FileCompareEntry) first, (FileCompareEntry) second, reverse);
  }
}
