package talvatra;

import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for lists of revision graph nodes.
 */
public final class RevisionGraphNodes {
    private RevisionGraphNodes() {
    }

    /**
     * Sorts the nodes so that each node comes after the node it descends from; nodes at the same
     * depth keep their order.
     */
    public static void sort(@NotNull final List nodes) {
        ((List<RevisionGraphNode>) nodes).sort(Comparator.comparingInt(RevisionGraphNode::getDepth));
    }
}
