/*
 * Holds the loaded contents of one commit change for the diff view, and uses the change itself as
 * its identity and display text.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CommitChangeItem extends FileContents {
  private final Change change;
  private final String title;

  public CommitChangeItem(Change change, String title, @NotNull FileSide localSettings, @NotNull
      FileSide remoteSettings, @NotNull com.miratra.util.io.TextFormat source, @NotNull com.miratra.util.io.TextFormat target, boolean syntaxHighlighting) {
    // Only the two sides and their text formats are filled in; the base, merge and range arguments
    // stay null or false, so the item is a plain two-sided comparison.
    super(localSettings, remoteSettings, false, false, null, null, null, null, null, source, target);

    this.change = change;
    this.title = title;
  }

  @Override
  public String toString() {
    return change.toString();
  }

  @Override
  public Object getKey() {
    // Because the key is the change object, two items match exactly when their changes are equal.
    return this.change;
  }

  @Override
  public boolean hasSameFiles(@NotNull final FileContents other) {
    // The cast assumes the parent only compares items of the same class; any other FileContents throws
    // a ClassCastException.
    return Objects.equals(this.change, ((CommitChangeItem) other).change);
  }

  @Override
  @Nullable
  public String getInfo() {
    // SvnChangeLoader always passes an empty title, so items built there report an empty string
    // here.
    return this.title;
  }

  @Override
  @Nullable
  public String getOldInfo() {
    return null;
  }

  @Override
  @Nullable
  public String getNewInfo() {
    return null;
  }
}
