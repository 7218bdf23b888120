package talvatra;

import java.nio.file.Path;
import java.util.Date;

import org.apache.subversion.javahl.types.Depth;
import org.apache.subversion.javahl.types.Lock;
import org.apache.subversion.javahl.types.Status;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Status of one directory of a working copy, with its depth and where it comes from (root,
 * external, switched, nested working copy).
 */
public final class FileStatus extends EntryStatus {
    @NotNull
    private final ItemOrigin origin;
    @NotNull
    private final Depth3 depth;
    /**
     * Whether the working copy is locked at this directory (a running or interrupted operation).
     */
    private final boolean workingCopyLocked;
    private boolean workingCopyRoot;

    /**
     * Without a Subversion status the directory counts as unchanged if it has a repository, else
     * as unversioned (or ignored).
     */
    @NotNull
    public static FileStatus create(@NotNull Path path, @NotNull FileKey relativePath, @Nullable Status status, @NotNull EntryPresence presence,
                                    long revision, @Nullable ConflictResolver2 repositoryRoot, @Nullable FileKey repositoryPath,
                                    @Nullable Boolean wcLocked, @Nullable FileKey movedFrom, @Nullable PropertySet properties,
                                    @Nullable InheritedProps inheritedProperties, @NotNull ItemOrigin origin, boolean fileExternal,
                                    boolean switched) {
        if (status == null) {
            final Status.Kind kind = presence == EntryPresence.IGNORED ? Status.Kind.ignored
                                     : repositoryRoot != null ? Status.Kind.normal : Status.Kind.unversioned;
            return new FileStatus(path, relativePath, presence, revision, repositoryRoot, repositoryPath, null, -1, -1, null,
                                  wcLocked, movedFrom, properties, inheritedProperties, false, false, switched, fileExternal,
                                  kind, Status.Kind.none, null, origin, Depth3.INFINITY, false);
        }
        final Date lastChanged = status.getLastChangedDate();
        final Lock lock = status.getLocalLock();
        return new FileStatus(path, relativePath, presence, revision, repositoryRoot, repositoryPath, status.getChangelist(),
                              status.getLastChangedRevisionNumber(), lastChanged != null ? lastChanged.getTime() : -1,
                              status.getLastCommitAuthor(), wcLocked, movedFrom, properties, inheritedProperties,
                              status.isConflicted(), status.isCopied(), switched || status.isSwitched(),
                              fileExternal || status.isFileExternal(), status.getTextStatus(), status.getPropStatus(), lock,
                              origin, toDepth(status.getDepth()), status.isLocked());
    }

    private FileStatus(@NotNull Path path, @NotNull FileKey relativePath, @NotNull EntryPresence presence, long revision,
                       @Nullable ConflictResolver2 repositoryRoot, @Nullable FileKey copyFrom, @Nullable String changelist,
                       long lastChangedRevision, long lastChangedDate, @Nullable String lastChangedAuthor, @Nullable Boolean wcLocked,
                       @Nullable FileKey movedFrom, @Nullable PropertySet entry, @Nullable InheritedProps entryMap, boolean treeConflicted,
                       boolean added, boolean switched, boolean fileExternal, Status.Kind textKind, Status.Kind propertyKind,
                       @Nullable Lock lock, @NotNull ItemOrigin origin, @NotNull Depth3 depth, boolean workingCopyLocked) {
        super(path, relativePath, presence, revision, repositoryRoot, copyFrom, changelist, lastChangedRevision, lastChangedDate,
              lastChangedAuthor, wcLocked, movedFrom, entry, entryMap, treeConflicted, added, switched, fileExternal, textKind,
              propertyKind, lock);
        this.origin = origin;
        this.depth = depth;
        this.workingCopyLocked = workingCopyLocked;
    }

    @NotNull
    private static Depth3 toDepth(@Nullable Depth depth) {
        if (depth == Depth.empty) {
            return Depth3.EMPTY;
        }
        if (depth == Depth.files) {
            return Depth3.FILES;
        }
        if (depth == Depth.immediates) {
            return Depth3.IMMEDIATES;
        }
        if (depth == Depth.infinity) {
            return Depth3.INFINITY;
        }
        return Depth3.DEFAULT;
    }

    /**
     * The first match wins; ignored, deleted and missing come before conflicts.
     */
    @Override
    public ItemState getStatus() {
        final Status.Kind text = getTextKind();
        if (getNodeKind() == EntryPresence.IGNORED || text == Status.Kind.ignored) {
            return ItemState.ignored;
        }
        if (text == Status.Kind.deleted) {
            return ItemState.removed;
        }
        if (text == Status.Kind.missing) {
            return ItemState.missing;
        }
        if (text == Status.Kind.incomplete) {
            return ItemState.incomplete;
        }
        if (isTreeConflicted() || isConflicted()) {
            return ItemState.conflict;
        }
        if (text == Status.Kind.replaced) {
            return ItemState.replaced;
        }
        if (isAdded()) {
            if (text == Status.Kind.added) {
                return getMovedFrom() != null ? ItemState.moved : ItemState.copied;
            }
            return isModified() ? ItemState.history_scheduled_modified : ItemState.history_scheduled;
        }
        if (text == Status.Kind.added) {
            return ItemState.added;
        }
        if (text == Status.Kind.obstructed) {
            return ItemState.obstructed;
        }
        if (isModified()) {
            return ItemState.modified;
        }
        if (text == Status.Kind.unversioned || text == Status.Kind.none) {
            return ItemState.unversioned;
        }
        return ItemState.unchanged;
    }

    /**
     * Whether the directory's own properties or text status show a change.
     */
    public boolean isModified() {
        final Status.Kind text = getTextKind();
        return text == Status.Kind.modified || text == Status.Kind.conflicted || isPropertyModified();
    }

    public boolean isIgnored() {
        return getStatus() == ItemState.ignored;
    }

    public boolean hasLock() {
        return getLock() != null;
    }

    /**
     * Whether Subversion reports the working copy locked at this directory, so it needs a cleanup.
     */
    public boolean isWorkingCopyLocked() {
        return workingCopyLocked;
    }

    @NotNull
    public ItemOrigin getOrigin() {
        return origin;
    }

    @NotNull
    public Depth3 getDepth() {
        return depth;
    }

    /**
     * Marks the directory as the root of a working copy of its own, as externals may be.
     */
    public void setWorkingCopyRoot(boolean workingCopyRoot) {
        this.workingCopyRoot = workingCopyRoot;
    }

    public boolean isWorkingCopyRoot() {
        return workingCopyRoot;
    }
}
