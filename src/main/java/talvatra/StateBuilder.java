package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reusable editor for directory nodes: starts from an existing node, changes some of its values and
 * builds the changed copy. Not thread-safe.
 */
class StateBuilder {
    private NodeContext context;
    private FileKey key;
    private RepoPath2 repoPath;
    private Status2 status;
    private SvnNodeKind kind;
    private StateValue state;
    private SvnUrl url;
    private Long revision;
    private boolean revisionKnown;
    private Long latestRevision;
    private Long lastChangedRevision;
    private Date lastChanged;
    private String lastAuthor;
    private SvnUrl copyFromUrl;
    private Long copyFromRevision;
    private Depth3 depth;
    private boolean external;
    private boolean switched;
    private boolean locked;
    private boolean scanned;
    private boolean treeConflicted;
    private TreeConflict treeConflict;
    private ModificationState localModification;
    private ModificationState remoteModification;
    private ChangeState dirtyState;
    private ChangeState unassignedState;
    private Boolean flagged;
    private Boolean mergeable;

    /**
     * Takes over every value of the node; the built node belongs to the given context.
     */
    public void start(@NotNull final DirectoryNode node, @NotNull final NodeContext context) {
        this.context = context;
        key = node.getKey();
        repoPath = node.getRepoPath();
        status = node.getStatus();
        kind = node.getKind();
        state = node.getState();
        url = node.getUrl();
        revision = node.getRevision();
        revisionKnown = node.isRevisionKnown();
        latestRevision = node.getLatestRevision();
        lastChangedRevision = node.getLastChangedRevision();
        lastChanged = node.getLastChanged();
        lastAuthor = node.getLastAuthor();
        copyFromUrl = node.getCopyFromUrl();
        copyFromRevision = node.getCopyFromRevision();
        depth = node.getDepth();
        external = node.isExternal();
        switched = node.isSwitched();
        locked = node.isLocked();
        scanned = node.isScanned();
        treeConflicted = node.hasTreeConflict();
        treeConflict = node.getTreeConflict();
        localModification = node.getLocalModification();
        remoteModification = node.getRemoteModification();
        dirtyState = node.getDirtyState();
        unassignedState = node.getUnassignedState();
        flagged = node.getFlagged();
        mergeable = node.isMergeable();
    }

    @NotNull
    public DirectoryNode build() {
        return new DirectoryNode(context, key, repoPath, status, kind, state, url, revision, revisionKnown,
                latestRevision, lastChangedRevision, lastChanged, lastAuthor, copyFromUrl, copyFromRevision,
                depth, external, switched, locked, scanned, treeConflicted, treeConflict, localModification,
                remoteModification, dirtyState, unassignedState, flagged, mergeable);
    }

    /**
     * The path of the directory, as change sets record their paths.
     */
    public RepoPath2 getRoot() {
        return repoPath;
    }

    /**
     * The change the directory itself carries; active when it is modified.
     */
    @Nullable
    public ModificationState getPending() {
        return localModification;
    }

    /**
     * A directory is dirty while its own entries still have to be scanned.
     */
    public boolean isDirty() {
        return !scanned;
    }

    public void setDirty(final boolean dirty) {
        scanned = !dirty;
    }

    public ChangeState getChangeState() {
        return dirtyState;
    }

    public ChangeState getUnassignedState() {
        return unassignedState;
    }

    public void setStates(@NotNull final ChangeState dirtyState, @NotNull final ChangeState unassignedState) {
        this.dirtyState = dirtyState;
        this.unassignedState = unassignedState;
    }

    public void setState(@Nullable final StateValue state) {
        this.state = state;
    }

    public void setCopyFrom(@Nullable final SvnUrl url, @Nullable final Long revision) {
        copyFromUrl = url;
        copyFromRevision = revision;
    }

    /**
     * The revision an external is pinned to.
     */
    public void setLatestRevision(@Nullable final Long revision) {
        latestRevision = revision;
    }

    public void setKind(final SvnNodeKind kind) {
        this.kind = kind;
    }

    public void setRevision(final long revision) {
        this.revision = revision;
        this.revisionKnown = true;
    }
}
