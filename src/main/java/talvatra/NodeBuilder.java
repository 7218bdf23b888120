package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reusable editor for file nodes: starts from an existing node, changes some of its values and
 * builds the changed copy. Not thread-safe.
 */
class NodeBuilder {
    private NodeContext context;
    private FileKey key;
    private RepoPath2 repoPath;
    private Status2 status;
    private SvnNodeKind kind;
    private CollectionUtils changeKind;
    private StateValue state;
    private ContentState contentState;
    private PropState propState;
    private ConflictType conflictType;
    private boolean treeConflicted;
    private TreeConflictInfo treeConflict;
    private FileState fileState;
    private SvnUrl url;
    private Long revision;
    private SvnUrl copyFromUrl;
    private Long copyFromRevision;
    private String changelist;
    private NodeData properties;
    private Boolean flagged;
    private boolean external;
    private boolean switched;
    private boolean dirty;

    /**
     * Takes over every value of the node; the built node belongs to the given context.
     */
    public void start(@NotNull final FileNode2 node, @NotNull final NodeContext context) {
        this.context = context;
        key = node.getKey();
        repoPath = node.getRepoPath();
        status = node.getStatus();
        kind = node.getKind();
        changeKind = node.getChangeKind();
        state = node.getState();
        contentState = node.getContentState();
        propState = node.getPropState();
        conflictType = node.getConflictType();
        treeConflicted = node.isTreeConflicted();
        treeConflict = node.getTreeConflict();
        fileState = node.getFileState();
        url = node.getUrl();
        revision = node.getRevision();
        copyFromUrl = node.getCopyFromUrl();
        copyFromRevision = node.getCopyFromRevision();
        changelist = node.getChangelist();
        properties = node.getProperties();
        flagged = node.getFlagged();
        external = node.isExternal();
        switched = node.isSwitched();
        dirty = node.isDirty();
    }

    @NotNull
    public FileNode2 build() {
        return new FileNode2(context, key, repoPath, status, kind, changeKind, state, contentState, propState,
                conflictType, treeConflicted, treeConflict, fileState, url, revision, copyFromUrl, copyFromRevision,
                changelist, properties, flagged, external, switched, dirty);
    }

    /**
     * The named values of the file; null when it has none (an unversioned file).
     */
    @Nullable
    public NodeData getData() {
        return properties.isEmpty() ? null : properties;
    }

    /**
     * Records the file's lock state against the repository in its values.
     */
    public void add(@NotNull final LockStatus lockStatus) {
        properties = properties.with(NodeData.LOCK_STATUS, lockStatus);
    }

    public void setState(@Nullable final StateValue state) {
        this.state = state;
    }

    public void setCopyFrom(@Nullable final SvnUrl url, @Nullable final Long revision) {
        copyFromUrl = url;
        copyFromRevision = revision;
    }

    public void setDirty(final boolean dirty) {
        this.dirty = dirty;
    }

    public void setRevision(final long revision) {
        this.revision = revision;
    }
}
