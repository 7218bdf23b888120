/*
 * Lookup table giving each directory SvnNodeKind a short display label and a longer explanation.
 * The static initializer fills the map once with eighteen kinds. After that the map is only read,
 * through labelOf and descriptionOf. Instances exist only as the map's values.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

public final class DirectoryStateLabels {
  /**
   * Raw map from SvnNodeKind to DirectoryStateLabels. It is written only during class
   * initialization, so readers on any thread see its full contents.
   */
  private static final Map DESCRIPTIONS = new HashMap<>();

 static {
    // Each kind is put once; a second put for the same kind would replace the earlier text. Labels
    // are short names, and descriptions are full sentences shown as explanation.
    DESCRIPTIONS.put(SvnNodeKind.ADDED, new DirectoryStateLabels("Added", "Directory is scheduled for addition."));
    DESCRIPTIONS.put(SvnNodeKind.AUXILIARY, new DirectoryStateLabels("Auxiliary", "Directory is an intermediate directory between a versioned parent directory and an external subdirectory."));
    DESCRIPTIONS.put(SvnNodeKind.CONFLICT, new DirectoryStateLabels("Conflict", "An updating command lead to conflicting changes in directories' properties."));
    DESCRIPTIONS.put(SvnNodeKind.COPIED, new DirectoryStateLabels("Copied", "Directory has been added with history."));
    DESCRIPTIONS.put(SvnNodeKind.HISTORY_SCHEDULED, new DirectoryStateLabels("History-Scheduled", "A parent directory has been added with history, which implicitly adds this directory with history."));
    DESCRIPTIONS.put(SvnNodeKind.HISTORY_SCHEDULED_MODIFIED, new DirectoryStateLabels("History-Scheduled (Modified)", "A parent directory has been added with history, which implicitly adds this directory with history. Also, this directory is modified."));
    DESCRIPTIONS.put(SvnNodeKind.IGNORED, new DirectoryStateLabels("Ignored", "Directory is not under version control (exists only locally) and is marked to be ignored."));
    DESCRIPTIONS.put(SvnNodeKind.NESTED_ROOT, new DirectoryStateLabels("Nested Root", "The directory is the root of a foreign working copy."));
    DESCRIPTIONS.put(SvnNodeKind.INCOMPLETE, new DirectoryStateLabels("Incomplete", "A previous update was not fully performed. Do an update again."));
    DESCRIPTIONS.put(SvnNodeKind.MISSING, new DirectoryStateLabels("Missing", "Directory is versioned, but does not exist locally."));
    DESCRIPTIONS.put(SvnNodeKind.MODIFIED, new DirectoryStateLabels("Modified", "Directory itself is modified in its properties (compared to its revision in the repository, i.e. to its pristine copy.)"));
    DESCRIPTIONS.put(SvnNodeKind.MOVED, new DirectoryStateLabels("Moved", "Directory has been renamed or moved to here from somewhere else."));
    DESCRIPTIONS.put(SvnNodeKind.OBSTRUCTED, new DirectoryStateLabels("Obstructed", "A file exists locally, but according to the pristine copy (i.e. to information from the repository) it should be a directory. Please backup the file, then remove it and update the directory from repository."));
    DESCRIPTIONS.put(SvnNodeKind.REMOTE, new DirectoryStateLabels("Remote", "Directory only exists in the repository. This state is only used for the remote state command."));
    DESCRIPTIONS.put(SvnNodeKind.REMOVED, new DirectoryStateLabels("Removed", "Directory is scheduled for removal."));
    DESCRIPTIONS.put(SvnNodeKind.REPLACED, new DirectoryStateLabels("Replaced", "Directory has been scheduled for removal and added again."));
    DESCRIPTIONS.put(SvnNodeKind.UNCHANGED, new DirectoryStateLabels("Unchanged", "Directory is under version control, not modified and equal to its revision in the repository, i.e. to its pristine copy."));
    DESCRIPTIONS.put(SvnNodeKind.UNVERSIONED, new DirectoryStateLabels("Unversioned", "Directory is not under version control and hence only exists locally."));
  }

  /**
   * kind must be one of the keys put above. For any other kind, including null, get returns null,
   * and reading label then throws NullPointerException.
   */
  public static String labelOf(final SvnNodeKind kind) {
    return ((DirectoryStateLabels) DESCRIPTIONS.get(kind)).label;
  }

 /**
  * Same lookup and the same requirement on kind as labelOf, but returns the long explanation text
  * instead.
  */
 public static String descriptionOf(final SvnNodeKind kind) {
    return ((DirectoryStateLabels) DESCRIPTIONS.get(kind)).description;
  }

 /**
  * Both strings are fixed at construction and shared by every caller of the lookups.
  */
 private final String label;
  private final String description;

 /**
  * Private, so the only instances are those created by the static initializer.
  */
 private DirectoryStateLabels(final String label, final String description) {
    this.label = label;
    this.description = description;
  }
}
