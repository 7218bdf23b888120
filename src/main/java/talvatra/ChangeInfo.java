/*
 * Read-only record of one change: its status, target path, change type, old and new paths, and
 * inherited and directory flags, all exposed through getters only.
 */
package talvatra;

public class ChangeInfo {
  private NodeIdRevision status;
  private boolean   isDirectoryChange;
  private FileKey    kind;
  private ChangeType2 isInherited;  // a.k.a change type
  private FileKey    oldPath;
  private FileKey    newPath;
  private boolean   inheritedChange;

  public NodeIdRevision getStatus() {
    return status;
  }

  /**
   * Returns the field named kind.
   */
  public FileKey getTargetPath() {
    return kind;
  }

  /**
   * Returns the field named isInherited, which holds the change type.
   */
  public ChangeType2 getChangeType() {
    return isInherited;
  }

  public FileKey getOldPath() {
    return oldPath;
  }

  public FileKey getNewPath() {
    return newPath;
  }

  /**
   * Reads inheritedChange, not isInherited.
   */
  public boolean isInheritedChange() {
    return inheritedChange;
  }

  public boolean isDirectory() {
    return isDirectoryChange;
  }
}
