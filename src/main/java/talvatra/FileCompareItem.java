/*
 * Compare content tied to one FileCompareEntry, built by FileListFactory from the two sides'
 * metadata and text formats. Its key and equality both come from the entry, so the content viewer
 * treats two items as the same files only when they wrap the same entry object. The info text is
 * the key string, and there is no old or new info.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FileCompareItem extends FileContents {

  public FileCompareItem(final FileCompareEntry entry, final String key, @NotNull final FileMeta left, @NotNull final FileMeta right, @NotNull final com.miratra.util.io.TextFormat leftRid, @NotNull final com.miratra.util.io.TextFormat rightRid, final boolean forceRefresh) {
    // Each FileMeta is turned into a file side, and the remaining content options are passed as
    // false or null. The two text formats go last.
    super(left.toFileSide(), right.toFileSide(), false, false, null, null, null, null, null, leftRid, rightRid);

    this.entry = entry;
    this.key = key;
  }

  @Override
  public String toString() {
    return entry.toString();
  }

  @Override
  public Object getKey() {
    return this.entry;
  }

  @Override
  public boolean hasSameFiles(@NotNull final FileContents other) {
    // Casts other, so it must also be a FileCompareItem. FileCompareEntry does not override
    // equals, so Objects.equals compares references here.
    return Objects.equals(this.entry, ((FileCompareItem) other).entry);
  }

  @Nullable
  @Override
  public String getInfo() {
    return this.key;
  }

  @Nullable
  @Override
  public String getOldInfo() {
    return null;
  }

  @Nullable
  @Override
  public String getNewInfo() {
    return null;
  }

  private final String key;
  private final FileCompareEntry entry;
}
