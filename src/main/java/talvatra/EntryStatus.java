/*
 * Holds one working copy node's status in final fields: paths, revision data, lock, changelist,
 * and the raw text and property kinds. Subclasses supply getStatus. isIgnored, isChanged and
 * isReplaced are derived from its result, so they follow whatever priority the subclass uses. The
 * other predicates read the text and property kinds directly. getRepositoryUrl combines the
 * repository root with the copy source.
 */
package talvatra;

import java.nio.file.Path;

import org.apache.subversion.javahl.types.Lock;
import org.apache.subversion.javahl.types.Status;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EntryStatus {

  private final Path path;
  private final FileKey relativePath;
  private final long revision;
  private final ConflictResolver2 repositoryRoot;
  private final FileKey copyFrom;
  private final String changelist;
  private final long lastChangedRevision;
  private final long lastChangedDate;
  private final String lastChangedAuthor;
  private final Boolean wcLocked;
  private final PropertySet entry;
  private final InheritedProps entryMap;
  private final boolean treeConflicted;
  private final boolean switched;
  private final boolean fileExternal;
  private final boolean added;
  private final Status.Kind textKind;
  private final Status.Kind propertyKind;
  private final FileKey movedFrom;
  private final EntryPresence presence;
  private final Lock lock;

  protected EntryStatus(
      @NotNull Path path,
      @NotNull FileKey relativePath,
      @NotNull EntryPresence presence,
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
      boolean treeConflicted,
      boolean added,
      boolean switched,
      boolean fileExternal,
      Status.Kind textKind,
      Status.Kind propertyKind,
      Lock lock) {
    this.path = path;
    this.relativePath = relativePath;
    this.presence = presence;
    this.revision = revision;
    this.repositoryRoot = repositoryRoot;
    this.copyFrom = copyFrom;
    this.changelist = changelist;
    this.lastChangedRevision = lastChangedRevision;
    this.lastChangedDate = lastChangedDate;
    this.lastChangedAuthor = lastChangedAuthor;
    this.wcLocked = wcLocked;
    this.movedFrom = movedFrom;
    this.entryMap = entryMap;
    this.entry = entry;
    this.treeConflicted = treeConflicted;
    this.added = added;
    this.switched = switched;
    this.fileExternal = fileExternal;
    this.textKind = textKind;
    this.propertyKind = propertyKind;
    this.lock = lock;
  }

  @Override
  public String toString() {
    // Prints the relative path with both raw kinds, not the summary from getStatus.
    return getRelativePath() + " (textStatus=" + this.textKind + ",propStatus=" + this.propertyKind + ")";
  }

  @NotNull
  public final Path getPath() {
    return this.path;
  }

  @NotNull
  public final FileKey getRelativePath() {
    return this.relativePath;
  }

  public final long getRevision() {
    return this.revision;
  }

  @Nullable
  public final ConflictResolver2 getRepositoryRoot() {
    return this.repositoryRoot;
  }

  @Nullable
  public final FileKey getCopyFrom() {
    return this.copyFrom;
  }

  @Nullable
  public final String getChangelist() {
    return this.changelist;
  }

  public final long getLastChangedRevision() {
    return this.lastChangedRevision;
  }

  public final long getLastChangedDate() {
    // No date is reported without a last changed revision.
    return this.lastChangedRevision == -1 ? -1 : this.lastChangedDate;
  }

  public final boolean isSwitched() {
    return switched;
  }

  public final boolean isFileExternal() {
    return this.fileExternal;
  }

  @Nullable
  public final String getLastChangedAuthor() {
    return this.lastChangedAuthor;
  }

  @Nullable
  public final Boolean getWcLocked() {
    return this.wcLocked;
  }

  @Nullable
  public FileKey getMovedFrom() {
    return this.movedFrom;
  }

  @NotNull
  public final PropertySet getEntry() {
    // Goes through Preconditions.checkNotNull, unlike getRawEntry, which returns the field as
    // stored for subclasses such as DirStatus.copy.
    return Preconditions.checkNotNull(this.entry);
  }

  @Nullable
  public InheritedProps getEntryMap() {
    return this.entryMap;
  }

  @Nullable
  public final SvnUrl getRepositoryUrl() {
    // Both a repository root and a copy source are required. The copy source path is then appended
    // to the root URL.
    if (this.repositoryRoot == null || this.copyFrom == null) {
      return null;
    }

    return this.repositoryRoot.resolveUrl(this.copyFrom);
  }

  @NotNull
  public final Path getAbsolutePath() {
    // Joins the stored path and the relative path through FileKey.resolvePath. isDirectory checks
    // this joined path, not getPath.
    return FileKey.resolvePath(this.path, this.relativePath);
  }

  public final boolean isPropertyModified() {
    return this.propertyKind == Status.Kind.modified || this.propertyKind == Status.Kind.conflicted;
  }

  public boolean isVersioned() {
    // The added flag overrides the text kind, so an added node with text kind normal is not
    // versioned here.
    if (this.added) {
      return false;
    }

    // Only normal, conflicted, missing, obstructed and modified count. Added, replaced, deleted
    // and the other kinds do not.
    return this.textKind == Status.Kind.normal || this.textKind == Status.Kind.conflicted || this.textKind == Status.Kind.missing || this.textKind == Status.Kind.obstructed || this.textKind == Status.Kind.modified;
  }

  public boolean isUnversioned() {
    return !isExisting();
  }

  public boolean isExisting() {
    // An added node still exists here: isVersioned is false, but a text kind such as added is not
    // among the three excluded kinds, so this returns true.
    if (isVersioned()) {
      return true;
    }

    Status.Kind textStatus = getTextKind();
    return textStatus != Status.Kind.unversioned && textStatus != Status.Kind.none && textStatus != Status.Kind.ignored;
  }

  /**
   * Conflict takes precedence over modification. Every other property kind, including none, reads
   * as unchanged.
   */
  public AccessState getPropertyState() {
    Status.Kind status = getPropertyKind();

    if (status == Status.Kind.conflicted) {
      return AccessState.conflict;
    }

    if (status == Status.Kind.modified) {
      return AccessState.modified;
    }

    return AccessState.unchanged;
  }

  @NotNull
  public final EntryPresence getNodeKind() {
    return this.presence;
  }

  /**
   * Each subclass decides the summary state, and isIgnored, isChanged and isReplaced depend on it.
   */
  public abstract ItemState getStatus();

  public boolean isNotVersioned() {
    // True only when the text kind is none of none, unversioned, ignored, external or added and
    // the added flag is off, for example with text kind normal or modified.
    return ((this.textKind != Status.Kind.none) && (this.textKind != Status.Kind.unversioned) && (this.textKind != Status.Kind.ignored) && (this.textKind != Status.Kind.external) && (this.textKind != Status.Kind.added) && !isAdded());
  }

  protected boolean isAdded() {
    return this.added;
  }

  protected Status.Kind getPropertyKind() {
    return this.propertyKind;
  }

  protected Status.Kind getTextKind() {
    return this.textKind;
  }

  public boolean isTreeConflicted() {
    return this.treeConflicted;
  }

  protected Lock getLock() {
    return this.lock;
  }

  public final boolean isConflicted() {
    return this.textKind == Status.Kind.conflicted || this.propertyKind == Status.Kind.conflicted;
  }

  public final boolean isTreeConflictOnly() {
    // True for a tree conflict without a text or property conflict. isConflicted covers only those
    // last two.
    return this.treeConflicted && (this.textKind != Status.Kind.conflicted) && (this.propertyKind != Status.Kind.conflicted);
  }

  protected final PropertySet getRawEntry() {
    return this.entry;
  }

  public boolean isIgnored() {
    return getStatus() == ItemState.ignored;
  }

  /**
   * Whether the node is recorded but absent from the working copy.
   */
  public boolean isHidden() {
    return getNodeKind() == EntryPresence.MISSING;
  }

  /**
   * Whether the node has local changes to commit.
   */
  public boolean isChanged() {
    // Five summary states count as no change. Every other state from getStatus, including missing
    // and obstructed, counts as a change.
    final ItemState status = getStatus();
    return status != ItemState.unchanged && status != ItemState.ignored && status != ItemState.unversioned
           && status != ItemState.remote && status != ItemState.phantom;
  }

  public boolean isReplaced() {
    return getStatus() == ItemState.replaced;
  }

  /**
   * Whether the node is locked in the repository.
   */
  public boolean isLocked() {
    return getLock() != null;
  }

  public boolean isDirectory() {
    return java.nio.file.Files.isDirectory(getAbsolutePath());
  }
}
