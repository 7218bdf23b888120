/*
 * Holds the inputs of one commit: file and folder sets, a selection, an issue-tracker filter, a
 * change key, change options, flags and a message. The constructor copies every set and the
 * options, so later changes to the caller's collections never reach an instance. Getters return
 * read-only views, and only the selection and the message can change afterwards.
 */
package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitSettings {
  private final Set files;
  private final Set folders;
  private final Set selection;
  private final BugtraqPropertiesFinder filter;
  private final ChangeKey key;
  private final ChangeSet options;
  private final int flags;
  @Nullable private String message;

  public static CommitSettings copy(final CommitSettings info) {
    // The internal sets are passed in, and the constructor copies them again, so the copy's sets
    // are independent; the key and the filter are still shared objects.
    return new CommitSettings(info.files, info.folders, info.filter, info.key, info.options, info.message, info.selection, info.flags);
  }

  public CommitSettings(@NotNull Set files, @NotNull Set folders, @Nullable BugtraqPropertiesFinder filter, @NotNull ChangeKey key,
      @NotNull ChangeSet options, @Nullable String message, @NotNull Set selection, int flags) {
    // Defensive copies: a caller that keeps modifying its own sets does not change these settings.
    this.files = new HashSet(files);
    this.folders = new HashSet(folders);
    this.key = key;
    this.options = new ChangeSet(options);
    this.flags = flags;
    this.selection = new HashSet(selection);
    this.filter = filter;
    this.message = message;
  }

  @NotNull
  public ChangeKey getKey() {
    return key;
  }

  public int getFlags() {
    return flags;
  }

  @NotNull
  public Set getFiles() {
    return Collections.unmodifiableSet(files);
  }

  @NotNull
  public Set getFolders() {
    return Collections.unmodifiableSet(folders);
  }

  @Nullable
  public BugtraqPropertiesFinder getFilter() {
    return filter;
  }

  @NotNull
  public ChangeSet getOptions() {
    return options;
  }

  @NotNull
  public Set getSelection() {
    // The view is live, so a later setSelection call shows through a set that was returned
    // earlier.
    return Collections.unmodifiableSet(selection);
  }

  public void setSelection(final Set selection) {
    this.selection.clear();
    // A null argument leaves the selection empty instead of failing.
    if (selection != null) this.selection.addAll(selection);
  }

  @Nullable
  public String getMessage() {
    return message;
  }

  public void setMessage(@Nullable final String message) {
    this.message = message;
  }
}
