package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable state of one file of a working-copy model, as the last scan found it. A changed file is
 * replaced by a new node.
 */
public final class FileNode2 extends PropertyHolder implements FileNode, TreeEntry {
    @NotNull
    private final NodeContext context;
    @NotNull
    private final FileKey key;
    @NotNull
    private final RepoPath2 repoPath;
    @Nullable
    private final Status2 status;
    private final SvnNodeKind kind;
    private final CollectionUtils changeKind;
    @Nullable
    private final StateValue state;
    private final ContentState contentState;
    private final PropState propState;
    @Nullable
    private final ConflictType conflictType;
    private final boolean treeConflicted;
    @Nullable
    private final TreeConflictInfo treeConflict;
    @Nullable
    private final FileState fileState;
    @Nullable
    private final SvnUrl url;
    @Nullable
    private final Long revision;
    @Nullable
    private final SvnUrl copyFromUrl;
    @Nullable
    private final Long copyFromRevision;
    @Nullable
    private final String changelist;
    @NotNull
    private final NodeData properties;
    @Nullable
    private final Boolean flagged;
    private final boolean external;
    private final boolean switched;
    private final boolean dirty;

    /**
     * @param key             path below the working-copy root
     * @param changeKind      the local status of the file
     * @param state           the state the repository reports for the file, null while unknown
     * @param treeConflicted  whether the file is a tree-conflict victim; treeConflict holds the
     *                        details once they are read
     * @param properties      the named values (committed revision, last author, size...)
     * @param dirty           whether the file changed since the change sets were last matched
     */
    public FileNode2(@NotNull NodeContext context, @NotNull FileKey key, @NotNull RepoPath2 repoPath,
                     @Nullable Status2 status, SvnNodeKind kind, CollectionUtils changeKind,
                     @Nullable StateValue state, ContentState contentState, PropState propState,
                     @Nullable ConflictType conflictType, boolean treeConflicted,
                     @Nullable TreeConflictInfo treeConflict, @Nullable FileState fileState, @Nullable SvnUrl url,
                     @Nullable Long revision, @Nullable SvnUrl copyFromUrl, @Nullable Long copyFromRevision,
                     @Nullable String changelist, @NotNull NodeData properties, @Nullable Boolean flagged,
                     boolean external, boolean switched, boolean dirty) {
        this.context = context;
        this.key = key;
        this.repoPath = repoPath;
        this.status = status;
        this.kind = kind;
        this.changeKind = changeKind;
        this.state = state;
        this.contentState = contentState;
        this.propState = propState;
        this.conflictType = conflictType;
        this.treeConflicted = treeConflicted;
        this.treeConflict = treeConflict;
        this.fileState = fileState;
        this.url = url;
        this.revision = revision;
        this.copyFromUrl = copyFromUrl;
        this.copyFromRevision = copyFromRevision;
        this.changelist = changelist;
        this.properties = properties;
        // The property columns read the named values through the holder's map.
        final java.util.Map values = new java.util.HashMap();
        NodeData.copyInto(properties, values::put);
        setProperties(values);
        this.flagged = flagged;
        this.external = external;
        this.switched = switched;
        this.dirty = dirty;
    }

    /**
     * The context of the (possibly nested) working copy the file belongs to.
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

    public boolean isFile() {
        return true;
    }

    /**
     * The node of the directory holding the file, while the model still has it.
     */
    @Nullable
    public DirectoryNode getParentNode() {
        return getModel().getModel(key.requireParent());
    }

    @Nullable
    public Status2 getStatus() {
        return status;
    }

    /**
     * The kind of the node (file, directory...).
     */
    public SvnNodeKind getKind() {
        return kind;
    }

    /**
     * The local status of the file (added, modified, deleted...).
     */
    public CollectionUtils getChangeKind() {
        return changeKind;
    }

    @Nullable
    public StateValue getState() {
        return state;
    }

    public ContentState getContentState() {
        return contentState;
    }

    public PropState getPropState() {
        return propState;
    }

    public boolean isModified() {
        return contentState == ContentState.modified || propState == PropState.modified;
    }

    public boolean isConflicted() {
        return contentState == ContentState.conflicted || propState == PropState.conflicted;
    }

    @Nullable
    public ConflictType getConflictType() {
        return conflictType;
    }

    public boolean isTreeConflicted() {
        return treeConflicted;
    }

    /**
     * The tree-conflict details; null when there is none or it is still being read.
     */
    @Nullable
    public TreeConflictInfo getTreeConflict() {
        return treeConflict;
    }

    @Nullable
    public FileState getFileState() {
        return fileState;
    }

    @Nullable
    public SvnUrl getUrl() {
        return url;
    }

    @Nullable
    public Long getRevision() {
        return revision;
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
    public String getChangelist() {
        return changelist;
    }

    @NotNull
    public NodeData getProperties() {
        return properties;
    }

    @Nullable
    public Boolean getFlagged() {
        return flagged;
    }

    public boolean isExternal() {
        return external;
    }

    public boolean isSwitched() {
        return switched;
    }

    public boolean isDirty() {
        return dirty;
    }

    @Override
    public String toString() {
        return repoPath + " [" + changeKind + "]";
    }
}
