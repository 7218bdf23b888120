package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the content of tree nodes on demand: the tree asks it when a node needs its children.
 */
public interface JobListener {
    /** The node is shown and its children are needed: starts loading them. */
    void startJob(@NotNull TreeNode3 node);

    /** The node is shown and needs nothing loaded. */
    void onIdle(@NotNull TreeNode3 node);
}
