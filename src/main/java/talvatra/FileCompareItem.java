package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Identity is the FileCompareEntry, not the file contents.
 */
class FileCompareItem extends DiffItem {

  public FileCompareItem(final FileCompareEntry entry, final String key, @NotNull final FileMeta left, @NotNull final FileMeta right, @NotNull final com.miratra.util.io.ResourceId leftRid, @NotNull final com.miratra.util.io.ResourceId rightRid, final boolean forceRefresh) {
    super(left, right, false, false, null, null, null, null, null, leftRid, rightRid, forceRefresh);

    this.entry = entry;
    this.key = key;
  }

  @Override
  public String toString() {
    return entry.toString();
  }

  @Override
  protected Object getIdentity() {
    return this.entry;
  }

  @Override
  protected boolean hasSameIdentity(final DiffItem other) {
    // Casts the other item, so it may only be compared with other FileCompareItem instances.
    // FileCompareEntry has no equals override, so this compares by reference.
    return Objects.equals(this.entry, ((FileCompareItem) other).entry);
  }

  @Nullable
  @Override
  protected String getMessage() {
    return this.key;
  }

  @Nullable
  @Override
  protected String getLeftMessage() {
    // Neither side carries its own message. Only the key is shown.
    return null;
  }

  @Nullable
  @Override
  protected String getRightMessage() {
    return null;
  }

  private final String key;
  private final FileCompareEntry entry;
}
