/*
 * Holds one merge source for a change: its descriptor, three observable candidate values, the file
 * it currently resolves to, the merge items observing it, and listeners notified of changes. The
 * current file is chosen once, in the constructor. SourceStateUpdater later compares it with the
 * base and target files to decide which candidate each observing item gets.
 */
package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class SourceEntry {
  private final Set observers;
  private final ChangeInfo descriptor;
  private final ListenerList callbacks;
  private final boolean inactive;
  private final ObservableValue primary;
  private final ObservableValue secondary;
  private final ObservableValue tertiary;
  private FileKey currentFile;
  private TextValue status;

  public SourceEntry(@NotNull ChangeInfo descriptor, boolean inactive) {
    if (descriptor == null) {
      reportNullArgument(0);
    }

    this.observers = new HashSet();
    this.inactive = inactive;
    this.descriptor = descriptor;
    this.callbacks = new ListenerList();
    // All three candidates start with the same label, "Source " followed by the descriptor's
    // status.
    this.primary = new SimpleObservableValue("Source " + descriptor.getStatus());
    this.secondary = new SimpleObservableValue("Source " + descriptor.getStatus());
    this.tertiary = new SimpleObservableValue("Source " + descriptor.getStatus());
    // Directories have no current file. Otherwise the target path is preferred and the old path is
    // the fallback, so a file with only an old path resolves to that old path.
    if (descriptor.isDirectory()) {
      this.currentFile = null;
    } else if (descriptor.getTargetPath() != null) {
      this.currentFile = descriptor.getTargetPath();
    } else {
      this.currentFile = descriptor.getOldPath();
    }

  }

  public ObservableValue getPrimary() {
    return this.primary;
  }

  public ObservableValue getSecondary() {
    return this.secondary;
  }

  public ObservableValue getTertiary() {
    return this.tertiary;
  }

  public NodeIdRevision getFile() {
    return this.descriptor.getStatus();
  }

  public boolean isActive() {
    return !this.inactive;
  }

  /**
   * getBaseFile returns the descriptor's target path and getTargetFile its old path; the updater's
   * candidate checks rely on these two pairings.
   */
  public FileKey getBaseFile() {
    return this.descriptor.getTargetPath();
  }

  public FileKey getHeadFile() {
    return this.descriptor.getNewPath();
  }

  /**
   * True only when both the old and new paths exist and the change is inherited.
   */
  public boolean isMergeable() {
    return this.descriptor.getOldPath() != null && this.descriptor.getNewPath() != null && this.descriptor.isInheritedChange();
  }

  public ChangeType2 getKind() {
    return this.descriptor.getChangeType();
  }

  public FileKey getCurrentFile() {
    return this.currentFile;
  }

  public FileKey getTargetFile() {
    return this.descriptor.getOldPath();
  }

  public TextValue getStatus() {
    return this.status;
  }

  public void attach(OfflineListener w) {
    this.callbacks.add(w);
  }

  public void addObserver(@NotNull MergeItem item) {
    if (item == null) {
      reportNullArgument(1);
    }

    this.observers.add(item);
  }

  /**
   * Read-only view of the observer set; items are added only through addObserver, and an item
   * added twice is kept once.
   */
  public Set getObservers() {
    return Collections.unmodifiableSet(this.observers);
  }

  /**
   * Every checked parameter is the first of its method, so the message always names argument 0.
   */
  private static void reportNullArgument(int i) {
    String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
    throw new IllegalArgumentException(message);
  }
}
