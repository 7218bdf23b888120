package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The context in which a tree's renderer writes the cells of one node.
 */
public final class NodeWriter implements CellContext {
    @NotNull
    private final SelectableTree tree;
    @NotNull
    private final TreeNode3 node;

    public NodeWriter(@NotNull final SelectableTree tree, @NotNull final TreeNode3 node) {
        this.tree = tree;
        this.node = node;
    }

    @Override
    public boolean isSelected() {
        return tree.getSelectedNodes().contains(node);
    }
}
