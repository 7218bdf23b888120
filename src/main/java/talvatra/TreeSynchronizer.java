package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Brings the nodes below a tree's root in line with a {@link TreeSyncModel}, keeping the root and
 * the nodes that still have a place, so references to them stay valid.
 */
public final class TreeSynchronizer {
    private TreeSynchronizer() {
    }

    /**
     * Children are matched by position: kept ones are updated with the value now at their place,
     * missing ones are created, surplus ones are dropped. Rows are rebuilt when nodes were dropped,
     * with the expanded nodes kept expanded.
     *
     * @param valueOf the value a node shows
     */
    public static void synchronize(@NotNull final SelectableTree tree, @NotNull final TreeSyncModel model,
                                   @NotNull final Function<TreeNode3, Object> valueOf) {
        final TreeNode3 root = tree.getRoot();
        if (root == null) {
            return;
        }
        final List<TreeNode3> expanded = new ArrayList<>();
        for (final Object node : root.getSubtreeNodes()) {
            if (tree.isItemExpanded((TreeNode3) node)) {
                expanded.add((TreeNode3) node);
            }
        }
        // Dropped nodes move into this detached node, which tells the tree nothing.
        final Node dropped = new Node(null);
        synchronizeChildren(root, model, dropped);
        if (dropped.getChildCount() > 0) {
            tree.setRootNode(root);
            for (final TreeNode3 node : expanded) {
                if (node.getParent() != null && node.getParent() != dropped) {
                    tree.setExpanded(node, true);
                }
            }
        }
    }

    private static void synchronizeChildren(@NotNull final TreeNode3 parent, @NotNull final TreeSyncModel model, @NotNull final Node dropped) {
        final List values = model.getChildren(parent);
        final List<TreeNode3> children = new ArrayList<>((List<TreeNode3>) parent.getChildren());
        for (int i = 0; i < values.size(); i++) {
            final Object value = values.get(i);
            if (i < children.size()) {
                final TreeNode3 child = children.get(i);
                if (model.updateNode(child, value)) {
                    child.refresh();
                }
                synchronizeChildren(child, model, dropped);
            } else {
                // The subtree is built before it is attached, so the tree adds its rows at once.
                final TreeNode3 child = model.createNode(value);
                synchronizeChildren(child, model, dropped);
                parent.addNode(child);
            }
        }
        for (int i = values.size(); i < children.size(); i++) {
            dropped.addNode(children.get(i));
        }
    }
}
