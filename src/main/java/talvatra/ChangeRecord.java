package talvatra;

import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Record of one changed path. A remote status query records the node action, the node kind, the
 * copied and moved flags, and the details; an operation's notification records the change kind,
 * the item state and the location, to which the revisions and URLs are added once the operation
 * reports them.
 */
public class ChangeRecord {

    private final NodeAction action;
    private final FileKey context;
    private final NodeKind nodeKind;
    private final boolean copied;
    private final boolean moved;
    private final SvnUrl details;

    private final ChangeKind2 kind;
    private final ItemState2 state;
    private final ReposLocation node;
    @Nullable
    private Long oldRevision;
    @Nullable
    private Long revision;
    @Nullable
    private SvnUrl url;
    @Nullable
    private SvnUrl copyUrl;
    @Nullable
    private SvnUrl rootUrl;
    @Nullable
    private SvnUrl repositoryRoot;

    public ChangeRecord(final FileKey context, final NodeAction action, final NodeKind nodeKind, final boolean copied, final boolean moved, final SvnUrl details) {
        this.action = action;
        this.context = context;
        this.nodeKind = nodeKind;
        this.copied = copied;
        this.moved = moved;
        this.details = details;
        this.kind = null;
        this.state = null;
        this.node = null;
    }

    /**
     * A notification's record of the location, with the revisions it was changed from and to (null
     * where there is none).
     */
    public ChangeRecord(@NotNull final ChangeKind2 kind, @NotNull final ItemState2 state, @Nullable final ReposLocation node,
                        @Nullable final Long oldRevision, @Nullable final Long revision) {
        this.kind = kind;
        this.state = state;
        this.node = node;
        this.oldRevision = oldRevision;
        this.revision = revision;
        this.action = null;
        this.context = null;
        this.nodeKind = null;
        this.copied = false;
        this.moved = false;
        this.details = null;
    }

    /**
     * A notification's record of the location at the revision.
     */
    public ChangeRecord(@NotNull final ChangeKind2 kind, @NotNull final ItemState2 state, @Nullable final ReposLocation node,
                        @Nullable final Long revision) {
        this(kind, state, node, null, revision);
    }

    public ChangeKind2 getKind() {
        return kind;
    }

    public ItemState2 getState() {
        return state;
    }

    public ReposLocation getNode() {
        return node;
    }

    @Nullable
    public Long getOldRevision() {
        return oldRevision;
    }

    @Nullable
    public Long getRevision() {
        return revision;
    }

    @Nullable
    public SvnUrl getUrl() {
        return url;
    }

    @Nullable
    public SvnUrl getCopyUrl() {
        return copyUrl;
    }

    /**
     * After an update: the revision and URL the location was updated to, the URL of the updated
     * root and the root of its repository.
     */
    public void setLocation(@Nullable final Long revision, @Nullable final SvnUrl url, @Nullable final SvnUrl rootUrl,
                            @Nullable final SvnUrl repositoryRoot) {
        this.revision = revision;
        this.url = url;
        this.rootUrl = rootUrl;
        this.repositoryRoot = repositoryRoot;
    }

    /**
     * After a commit: the revision and URL the location was committed from, and the revision and
     * URL it was committed as.
     */
    public void setLocation(@Nullable final Long oldRevision, @Nullable final SvnUrl copyUrl, @Nullable final Long revision,
                            @Nullable final SvnUrl url) {
        this.oldRevision = oldRevision;
        this.copyUrl = copyUrl;
        this.revision = revision;
        this.url = url;
    }

    public void setRootUrl(@Nullable final SvnUrl rootUrl) {
        this.rootUrl = rootUrl;
    }

    /**
     * The URL the location came from and the URL it has now.
     */
    public void setCopySource(@Nullable final SvnUrl copyUrl, @Nullable final SvnUrl url) {
        this.copyUrl = copyUrl;
        this.url = url;
    }

    public NodeAction getAction() {
        return action;
    }

    public FileKey getContext() {
        return context;
    }

    public NodeKind getNodeKind() {
        return nodeKind;
    }

    public boolean isCopied() {
        return copied;
    }

    public boolean isMoved() {
        return moved;
    }

    public SvnUrl getDetails() {
        return details;
    }
}
