package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Places the rows of a revision graph in columns: a row continues the column of its parent when
 * that line is still free, else it takes the first free column; the policy may prefer a column.
 */
final class GraphLayouter {
    @NotNull
    private final GraphNodeAdapter adapter;
    @NotNull
    private final LayoutOptions options;
    @NotNull
    private final LayoutPolicy<GraphNode> policy;
    private final Map<GraphNode, Integer> columns = new HashMap<>();

    GraphLayouter(@NotNull final GraphNodeAdapter adapter, @NotNull final LayoutOptions options,
                  @NotNull final LayoutPolicy<GraphNode> policy) {
        this.adapter = adapter;
        this.options = options;
        this.policy = policy;
    }

    /**
     * Lays out the visible rows in their order; the order itself is left unchanged.
     */
    public void layout(@NotNull final NodeList nodes) {
        columns.clear();
        // The row that last used each column; a column is free for a row whose parent ended it.
        final Map<Integer, GraphNode> lastInColumn = new HashMap<>();
        for (final GraphNode node : nodes.getNodes()) {
            if (!policy.isVisible(node)) {
                continue;
            }
            Integer column = policy.getPreferredColumn(node);
            final GraphNode parent = node.getParent();
            if (column == null && parent != null && columns.containsKey(parent)
                && lastInColumn.get(columns.get(parent)) == parent) {
                column = columns.get(parent);
            }
            if (column == null) {
                column = options.getFirstColumn();
                while (lastInColumn.containsKey(column) && column < options.getMaxColumns() - 1) {
                    column++;
                }
            }
            columns.put(node, column);
            lastInColumn.put(column, node);
        }
    }
}
