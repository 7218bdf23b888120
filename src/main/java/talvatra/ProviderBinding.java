package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the nodes of a tree from a content adapter: child nodes from its children, row texts from
 * its names.
 */
public final class ProviderBinding {
    private final ProviderAdapter adapter;

    public ProviderBinding(@NotNull final ProviderAdapter adapter) {
        this.adapter = adapter;
    }

    /** Adds a child node for each child of the node's value, and so on below, unless the node has children already. */
    public void fill(@NotNull final Node node) {
        final Object value = node.getValue();
        if (value == null || node.getChildCount() > 0) {
            return;
        }
        for (final Object child : adapter.getChildren(value)) {
            final Node childNode = new Node(child);
            node.addNode(childNode);
            fill(childNode);
        }
    }

    /** The row text of the node: the name of its element. */
    @NotNull
    public String getText(@NotNull final TreeNode3 node) {
        final Object element = node.getElement();
        return element == null ? "" : adapter.getName(element);
    }
}
