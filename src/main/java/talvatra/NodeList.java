package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The nodes of a graph to lay out, in their row order, with the adapter that reads them.
 */
final class NodeList {
    @NotNull
    private final GraphNodeAdapter adapter;
    @NotNull
    private final List<GraphNode> nodes = new ArrayList<>();

    NodeList(@NotNull final GraphNodeAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Adds the node as the last row.
     */
    public void add(@NotNull final GraphNode node) {
        nodes.add(node);
    }

    /**
     * The nodes in row order, read-only.
     */
    @NotNull
    public List<GraphNode> getNodes() {
        return Collections.unmodifiableList(nodes);
    }
}
