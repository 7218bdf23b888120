package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The rows of a built revision graph, in their display order, with the entry tree they came
 * from.
 */
public final class RevisionGraphIndex {
    @NotNull
    private final RevisionEntry root;
    @NotNull
    private final List nodes;

    public RevisionGraphIndex(@NotNull final RevisionEntry root, @NotNull final List nodes) {
        this.root = root;
        this.nodes = nodes;
    }

    @NotNull
    public RevisionEntry getRoot() {
        return root;
    }

    /**
     * The rows, read-only.
     */
    @NotNull
    public List getNodes() {
        return Collections.unmodifiableList(nodes);
    }

    /**
     * The rows as kept by the graph, for callers that only read them.
     */
    @NotNull
    public List getNodesInternal() {
        return nodes;
    }

    /**
     * The row of the node with the highest revision not after the given one, or null if the node
     * has no row that old.
     */
    @Nullable
    public RevisionRow findNodeAtOrBefore(@NotNull final NodeIdRevision revision) {
        RevisionRow found = null;
        for (final Object node : nodes) {
            final RevisionRow row = (RevisionRow) node;
            final NodeIdRevision rowRevision = row.getRevision();
            if (!rowRevision.getNodeId().equals(revision.getNodeId()) || rowRevision.getRevision() > revision.getRevision()) {
                continue;
            }
            if (found == null || rowRevision.getRevision() > found.getRevision().getRevision()) {
                found = row;
            }
        }
        return found;
    }
}
