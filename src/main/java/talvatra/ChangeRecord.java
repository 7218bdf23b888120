package talvatra;

import org.apache.subversion.javahl.types.NodeKind;

/**
 * Immutable record of one changed path: the node action, the node kind, the copied and moved
 * flags, and the details.
 */
public class ChangeRecord {

    private final NodeAction action;
    private final FileKey context;
    private final NodeKind nodeKind;
    private final boolean copied;
    private final boolean moved;
    private final SvnUrl details;

    public ChangeRecord(final FileKey context, final NodeAction action, final NodeKind nodeKind, final boolean copied, final boolean moved, final SvnUrl details) {
        this.action = action;
        this.context = context;
        this.nodeKind = nodeKind;
        this.copied = copied;
        this.moved = moved;
        this.details = details;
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
