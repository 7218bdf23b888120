/*
 * Represents the status of one working copy node, adding inheritance, a base and old revision
 * pair, and copied and inaccessible flags to the shared fields in EntryStatus. Two factories build
 * it: one takes a full set of status values and one takes a bare entry with defaults. Both split
 * an optional revision range into the two revisions. getStatus, isModified and getAccessState
 * reduce the stored text and property kinds to a single summary, checking them in a fixed priority
 * order. copy and clone rebuild an equal instance field by field.
 */
package talvatra;

import java.nio.file.Path;

import org.apache.subversion.javahl.types.Lock;
import org.apache.subversion.javahl.types.Status;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DirStatus extends EntryStatus {

  private final boolean inherited;
  private final long baseRevision;
  private final long oldRevision;
  private final boolean copied;
  private final boolean inaccessible;

  public static DirStatus create(
      @NotNull Path path,
      @NotNull FileKey relativePath,
      @NotNull EntryPresence kind,
      long revision,
      @Nullable ConflictResolver2 repositoryRoot,
      @Nullable FileKey copyFrom,
      @Nullable Boolean wcLocked,
      @Nullable FileKey movedFrom,
      @Nullable PropertySet entry,
      @Nullable InheritedProps entryMap,
      boolean copied,
      boolean inaccessible,
      boolean treeConflicted,
      boolean switched,
      boolean fileExternal,
      boolean added,
      Status.Kind textStatus,
      Status.Kind propStatus,
      Lock lock,
      String changelist,
      long lastChangedRevision,
      long lastChangedDate,
      String lastChangedAuthor,
      boolean inherited,
      @Nullable RevisionRange2 range) {
    // With no range both revisions stay 0. Otherwise the range end becomes the base revision and
    // its start the old one, so a range 10..15 gives base 15 and old 10.
    long base = 0;
    long old = 0;
    if (range != null) {
      base = range.getEnd();
      old = range.getStart();
    }
    return new DirStatus(
        path, relativePath, kind, revision, repositoryRoot, copyFrom, changelist, lastChangedRevision, lastChangedDate, lastChangedAuthor, wcLocked, movedFrom, entry, entryMap,
        inherited, base, old, copied, inaccessible, treeConflicted, added, switched, fileExternal, textStatus, propStatus, lock);
  }

  /**
   * Builds a status from an entry alone. Revision and last changed revision are -1, wcLocked is
   * TRUE, there is no repository root, lock or changelist, and both text and property kinds are
   * none. With these defaults getStatus returns unversioned unless the node kind is IGNORED, and
   * getLastChangedDate reports -1.
   */
  public static DirStatus createFromEntry(
      Path path,
      FileKey relativePath,
      RevisionRange2 range,
      @NotNull EntryPresence kind,
      boolean copied,
      PropertySet entry) {
    boolean added = false;
    boolean switched = false;
    boolean continueInherit = false;
    boolean treeConflict = false;
    Status.Kind textStatus = Status.Kind.none;
    Status.Kind propStatus = Status.Kind.none;
    Lock entryLock = null;
    long base = 0;
    long old = 0;
    if (range != null) {
      base = range.getEnd();
      old = range.getStart();
    }
    return new DirStatus(
        path, relativePath, kind, -1, null, null, null, -1, -1, null, Boolean.TRUE, null, entry, null,
        false, base, old, copied, false, treeConflict, added, switched, continueInherit, textStatus, propStatus, entryLock);
  }

  private DirStatus(
      @NotNull Path path,
      @NotNull FileKey relativePath,
      @NotNull EntryPresence kind,
      long revision,
      @Nullable ConflictResolver2 repositoryRoot,
      @Nullable FileKey copyFrom,
      @Nullable String changelist,
      long lastChangedRevision,
      long lastChangedDate,
      @Nullable String lastChangedAuthor,
      @Nullable Boolean wcLocked,
      @Nullable FileKey movedFrom,
      @Nullable PropertySet entry,
      @Nullable InheritedProps entryMap,
      boolean inherited,
      long baseRevision,
      long oldRevision,
      boolean copied,
      boolean inaccessible,
      boolean treeConflicted,
      boolean added,
      boolean switched,
      boolean fileExternal,
      Status.Kind textStatus,
      Status.Kind propStatus,
      Lock lock) {
    super(path, relativePath, kind, revision, repositoryRoot, copyFrom, changelist, lastChangedRevision, lastChangedDate, lastChangedAuthor, wcLocked, movedFrom, entry, entryMap,
          treeConflicted, added, switched, fileExternal, textStatus, propStatus, lock);
    this.inherited = inherited;
    this.baseRevision = baseRevision;
    this.oldRevision = oldRevision;
    this.copied = copied;
    this.inaccessible = inaccessible;
  }

  public DirStatus copy() {
    // Passes getRawEntry rather than getEntry, so a status built without an entry can still be
    // copied without going through the checkNotNull call in getEntry.
    return new DirStatus(
        getPath(),
        getRelativePath(),
        getNodeKind(),
        getRevision(),
        getRepositoryRoot(),
        getCopyFrom(),
        getChangelist(),
        getLastChangedRevision(),
        getLastChangedDate(),
        getLastChangedAuthor(),
        getWcLocked(),
        getMovedFrom(),
        getRawEntry(),
        getEntryMap(),
        inherited,
        baseRevision,
        oldRevision,
        copied,
        inaccessible,
        isTreeConflicted(),
        isAdded(),
        isSwitched(),
        isFileExternal(),
        getTextKind(),
        getPropertyKind(),
        getLock());
  }

  @Override
  public ItemState getStatus() {
    Status.Kind textStatus = getTextKind();

    // Ignored outranks everything, followed by deleted and missing, so a deleted node that is also
    // tree conflicted reports removed rather than conflict.
    if (getNodeKind() == EntryPresence.IGNORED || textStatus == Status.Kind.ignored) {
      return ItemState.ignored;
    }

    if (textStatus == Status.Kind.deleted) {
      return ItemState.removed;
    }

    if (textStatus == Status.Kind.missing) {
      return ItemState.missing;
    }

    if (isTreeConflicted()) {
      return ItemState.conflict;
    }

    // Computed before the replaced and added checks because the added branch needs it. A change to
    // properties alone also counts.
    boolean modified = isTextOrPropModified();

    if (textStatus == Status.Kind.replaced) {
      return ItemState.replaced;
    }

    // For a node with the added flag, a text kind of added means moved when a moved-from path
    // exists and copied otherwise. Any other text kind gives a scheduled-with-history state,
    // marked modified when text or properties changed.
    if (isAdded()) {
      if (textStatus == Status.Kind.added) {
        return getMovedFrom() != null ? ItemState.moved : ItemState.copied;
      }
      return modified ? ItemState.history_scheduled_modified : ItemState.history_scheduled;
    }

    if (textStatus == Status.Kind.added) {
      return ItemState.added;
    }

    if (textStatus == Status.Kind.obstructed) {
      return ItemState.obstructed;
    }

    if (isTreeConflicted()) {
      return ItemState.conflict;
    }

    if (modified) {
      return ItemState.modified;
    }

    // Both unversioned and none map to unversioned, so any remaining kind, such as normal, ends as
    // unchanged.
    if (textStatus == Status.Kind.unversioned) {
      return ItemState.unversioned;
    }

    if (textStatus == Status.Kind.none) {
      return ItemState.unversioned;
    }

    return ItemState.unchanged;
  }

  @Nullable
  public Boolean isModified() {
    // An inaccessible node yields null before its text kind is looked at.
    if (inaccessible) {
      return null;
    }

    Status.Kind textStatus = getTextKind();
    // An added text kind counts as a modification only when the added flag is off. Conflicted and
    // replaced also count, but property changes do not.
    return textStatus == Status.Kind.modified || (textStatus == Status.Kind.added && !isAdded()) || textStatus == Status.Kind.conflicted || textStatus == Status.Kind.replaced;
  }

  public boolean isCopied() {
    return copied;
  }

  public boolean hasLock() {
    return getLock() != null;
  }

  public String getLockToken() {
    Lock lock = getLock();

    return lock != null ? lock.getToken() : null;
  }

  public long getOldRevision() {
    return oldRevision;
  }

  public boolean isInherited() {
    return inherited;
  }

  public long getBaseRevision() {
    return baseRevision;
  }

  public AccessState getAccessState() {
    // Checking this first also keeps the unboxing of isModified below from meeting null, since
    // isModified returns null only for inaccessible nodes.
    if (inaccessible) {
      return AccessState.inaccessible;
    }

    if (getTextKind() == Status.Kind.conflicted) {
      return AccessState.conflict;
    }

    if (isModified()) {
      return AccessState.modified;
    }

    return AccessState.unchanged;
  }

  private boolean isTextOrPropModified() {
    return getTextKind() == Status.Kind.modified || getPropertyKind() == Status.Kind.modified;
  }

  @Override
  public Object clone() {
    return copy();
  }

  /**
   * Whether the node exists on disk; null when that cannot be told.
   */
  @Nullable
  public Boolean isLocal() {
    // A MISSING node kind answers false without touching the disk. Otherwise the stored path is
    // checked, not the absolute path.
    return getNodeKind() == EntryPresence.MISSING ? Boolean.FALSE : java.nio.file.Files.exists(getPath());
  }

  /**
   * The size of the file on disk; -1 when it cannot be read.
   */
  public long getFileSize() {
    try {
      // Any IOException, for example from a file that no longer exists, becomes -1.
      return java.nio.file.Files.size(getPath());
    } catch (java.io.IOException e) {
      return -1;
    }
  }

  /**
   * The time the file on disk was last modified, in milliseconds; -1 when it cannot be read.
   */
  public long getLocalTime() {
    try {
      return java.nio.file.Files.getLastModifiedTime(getPath()).toMillis();
    } catch (java.io.IOException e) {
      return -1;
    }
  }

  /**
   * Why the node's status could not be read; null when it could.
   */
  @Nullable
  public String getError() {
    return inaccessible ? "The status of " + getPath() + " could not be read." : null;
  }
}
