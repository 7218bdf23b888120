package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The content a tree is synchronized with: the children of each node, and how nodes are made and
 * updated for them.
 */
public interface TreeSyncModel {
    /** The values the children of the node show, in order. */
    @NotNull
    List getChildren(@NotNull TreeNode3 parent);

    /** A new node for the value. */
    @NotNull
    TreeNode3 createNode(@NotNull Object value);

    /** Lets the node show the value; true when that changed the node. */
    boolean updateNode(@NotNull TreeNode3 node, @NotNull Object value);

    /** Orders the node against another sibling value. */
    int compare(@NotNull TreeNode3 node, @NotNull Object value);
}
