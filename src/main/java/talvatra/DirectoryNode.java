package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable state of one directory of a working-copy model, as the last scan found it. A changed
 * directory is replaced by a new node.
 */
public final class DirectoryNode implements FileNode {
    @NotNull
    private final NodeContext context;
    @NotNull
    private final FileKey key;
    @NotNull
    private final RepoPath2 repoPath;
    @Nullable
    private final Status2 status;
    private final SvnNodeKind kind;
    @Nullable
    private final StateValue state;
    @Nullable
    private final SvnUrl url;
    @Nullable
    private final Long revision;
    private final boolean revisionKnown;
    @Nullable
    private final Long latestRevision;
    @Nullable
    private final Long lastChangedRevision;
    @Nullable
    private final Date lastChanged;
    @Nullable
    private final String lastAuthor;
    @Nullable
    private final SvnUrl copyFromUrl;
    @Nullable
    private final Long copyFromRevision;
    @Nullable
    private final Depth3 depth;
    private final boolean external;
    private final boolean switched;
    private final boolean locked;
    private final boolean scanned;
    private final boolean treeConflicted;
    @Nullable
    private final TreeConflict treeConflict;
    @NotNull
    private final ModificationState localModification;
    @NotNull
    private final ModificationState remoteModification;
    @NotNull
    private final ChangeState dirtyState;
    @NotNull
    private final ChangeState unassignedState;
    @Nullable
    private final Boolean flagged;
    @Nullable
    private final Boolean mergeable;

    /**
     * @param key              path below the working-copy root, FileKey.ROOT for the root itself
     * @param revisionKnown    whether the revision holds for the whole directory (not a mixed one)
     * @param latestRevision   revision an external is pinned to, -1 when unknown
     * @param treeConflicted   whether the directory is a tree-conflict victim; treeConflict holds the
     *                         details once they are read
     * @param dirtyState       whether the directory or something below it is changed
     * @param unassignedState  whether a change below the directory belongs to no change set
     */
    public DirectoryNode(@NotNull NodeContext context, @NotNull FileKey key, @NotNull RepoPath2 repoPath,
                         @Nullable Status2 status, SvnNodeKind kind, @Nullable StateValue state,
                         @Nullable SvnUrl url, @Nullable Long revision, boolean revisionKnown,
                         @Nullable Long latestRevision, @Nullable Long lastChangedRevision,
                         @Nullable Date lastChanged, @Nullable String lastAuthor,
                         @Nullable SvnUrl copyFromUrl, @Nullable Long copyFromRevision, @Nullable Depth3 depth,
                         boolean external, boolean switched, boolean locked, boolean scanned,
                         boolean treeConflicted, @Nullable TreeConflict treeConflict,
                         @NotNull ModificationState localModification,
                         @NotNull ModificationState remoteModification, @NotNull ChangeState dirtyState,
                         @NotNull ChangeState unassignedState, @Nullable Boolean flagged,
                         @Nullable Boolean mergeable) {
        this.context = context;
        this.key = key;
        this.repoPath = repoPath;
        this.status = status;
        this.kind = kind;
        this.state = state;
        this.url = url;
        this.revision = revision;
        this.revisionKnown = revisionKnown;
        this.latestRevision = latestRevision;
        this.lastChangedRevision = lastChangedRevision;
        this.lastChanged = lastChanged;
        this.lastAuthor = lastAuthor;
        this.copyFromUrl = copyFromUrl;
        this.copyFromRevision = copyFromRevision;
        this.depth = depth;
        this.external = external;
        this.switched = switched;
        this.locked = locked;
        this.scanned = scanned;
        this.treeConflicted = treeConflicted;
        this.treeConflict = treeConflict;
        this.localModification = localModification;
        this.remoteModification = remoteModification;
        this.dirtyState = dirtyState;
        this.unassignedState = unassignedState;
        this.flagged = flagged;
        this.mergeable = mergeable;
    }

    /**
     * The context of the (possibly nested) working copy the directory belongs to.
     */
    @NotNull
    public NodeContext getContext() {
        return context;
    }

    @NotNull
    public WorkingCopyModel getModel() {
        return context.getInfo();
    }

    @NotNull
    public FileKey getKey() {
        return key;
    }

    @NotNull
    public RepoPath2 getRepoPath() {
        return repoPath;
    }

    @NotNull
    public String getName() {
        return key.getName();
    }

    /**
     * Whether this is the root of its working-copy model.
     */
    public boolean isRoot() {
        return key.isRoot();
    }

    public boolean isFile() {
        return false;
    }

    /**
     * The node of the parent directory in the same model; null for the root.
     */
    @Nullable
    public DirectoryNode getParentNode() {
        return getModel().getParentModel(key);
    }

    /**
     * The status of the directory's working copy; a nested root found before its working copy was
     * opened has the one its context gets when its own scan starts.
     */
    @Nullable
    public Status2 getStatus() {
        return status != null ? status : context.getStatus();
    }

    /**
     * The local status of the directory.
     */
    public SvnNodeKind getKind() {
        return kind;
    }

    public boolean isVersioned() {
        return kind != null && kind.isVersioned();
    }

    /**
     * Whether the directory was added locally.
     */
    public boolean isNew() {
        return kind == SvnNodeKind.ADDED;
    }

    /**
     * The state the repository reports for the directory; null while unknown.
     */
    @Nullable
    public StateValue getState() {
        return state;
    }

    @Nullable
    public SvnUrl getUrl() {
        return url;
    }

    @Nullable
    public Long getRevision() {
        return revision;
    }

    /**
     * Whether the directory has one known revision (not a mixed one).
     */
    public boolean isRevisionKnown() {
        return revisionKnown && revision != null;
    }

    /**
     * Whether the directory is a working-copy root with one known revision, so it can be scanned at
     * that revision; scans hand what lies below a nested one to that working copy.
     */
    public boolean hasRevision() {
        return isRevisionKnown() && key.equals(context.getPath());
    }

    @Nullable
    public Long getLatestRevision() {
        return latestRevision;
    }

    @Nullable
    public Long getLastChangedRevision() {
        return lastChangedRevision;
    }

    @Nullable
    public Date getLastChanged() {
        return lastChanged;
    }

    @Nullable
    public String getLastAuthor() {
        return lastAuthor;
    }

    @Nullable
    public SvnUrl getCopyFromUrl() {
        return copyFromUrl;
    }

    @Nullable
    public Long getCopyFromRevision() {
        return copyFromRevision;
    }

    @Nullable
    public Depth3 getDepth() {
        return depth;
    }

    public boolean isExternal() {
        return external;
    }

    public boolean isSwitched() {
        return switched;
    }

    /**
     * Whether the working copy is locked at this directory (needs a cleanup).
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Whether the directory's own entries have been scanned.
     */
    public boolean isScanned() {
        return scanned;
    }

    /**
     * Scanned and no tree-conflict victim: safe to run commands on (a locked one needs Clean Up).
     */
    public boolean isSafe() {
        return scanned && !treeConflicted;
    }

    public boolean hasTreeConflict() {
        return treeConflicted;
    }

    /**
     * The tree-conflict details; null when there is none or it is still being read.
     */
    @Nullable
    public TreeConflict getTreeConflict() {
        return treeConflict;
    }

    @NotNull
    public ModificationState getLocalModification() {
        return localModification;
    }

    @NotNull
    public ModificationState getRemoteModification() {
        return remoteModification;
    }

    /**
     * The modification the working copy will have: the local one, else the incoming one.
     */
    @NotNull
    public ModificationState getWorkingModification() {
        return localModification != ModificationState.NONE ? localModification : remoteModification;
    }

    /**
     * Whether the directory itself carries local modifications.
     */
    public boolean isChanged() {
        return localModification != ModificationState.NONE;
    }

    @NotNull
    public ChangeState getDirtyState() {
        return dirtyState;
    }

    @NotNull
    public ChangeState getUnassignedState() {
        return unassignedState;
    }

    @Nullable
    public Boolean getFlagged() {
        return flagged;
    }

    /**
     * Whether the directory may be merged into; null while unknown.
     */
    @Nullable
    public Boolean isMergeable() {
        return mergeable;
    }

    @Override
    public String toString() {
        return repoPath + " [" + kind + "]";
    }
}
