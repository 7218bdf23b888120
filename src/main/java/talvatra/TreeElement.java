package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A selected node of a tree, as handed out by a {@link DragHandler}.
 */
final class TreeElement {

    @NotNull
    private final TreeNode3 node;

    TreeElement(@NotNull TreeNode3 node) {
        this.node = node;
    }

    @NotNull
    public TreeNode3 getTreeNode() {
        return node;
    }

    /**
     * Compares two nodes of one tree by their order in the tree, depth first: a parent comes
     * before its children, and children come in their order below the parent.
     */
    public static int compare(@NotNull TreeNode3 left, @NotNull TreeNode3 right) {
        final List<TreeNode3> leftPath = pathOf(left);
        final List<TreeNode3> rightPath = pathOf(right);
        final int common = Math.min(leftPath.size(), rightPath.size());
        for (int i = 1; i < common; i++) {
            final TreeNode3 l = leftPath.get(i);
            final TreeNode3 r = rightPath.get(i);
            if (l != r) {
                final TreeNode3 parent = leftPath.get(i - 1);
                return Integer.compare(parent.indexOf(l), parent.indexOf(r));
            }
        }
        return Integer.compare(leftPath.size(), rightPath.size());
    }

    /**
     * The nodes from the root down to the node itself.
     */
    @NotNull
    private static List<TreeNode3> pathOf(@NotNull TreeNode3 node) {
        final List<TreeNode3> path = (List<TreeNode3>) node.getAncestors();
        Collections.reverse(path);
        path.add(node);
        return path;
    }
}
