package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Opens and closes the nodes of a cell tree as a layout initializer decides.
 */
public final class TreeLayouts {
    private TreeLayouts() {
    }

    public static void layout(@NotNull final CellTree tree, @NotNull final TreeLayoutInitializer initializer, @NotNull final LayoutMode mode) {
        final TreeNode3 root = tree.getRoot();
        if (root == null) {
            return;
        }
        for (final Object element : tree.collectNodes(root, false)) {
            final TreeNode3 node = (TreeNode3) element;
            if (node != root && node.getChildCount() > 0) {
                tree.setItemExpanded(node, initializer.isExpanded(node, mode));
            }
        }
    }
}
