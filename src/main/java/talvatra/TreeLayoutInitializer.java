package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Decides which nodes of a revision tree are open after it was filled.
 */
public final class TreeLayoutInitializer {
    /**
     * In the default layout the group nodes are open and the revisions in them are closed.
     */
    public boolean isExpanded(@NotNull final TreeNode3 node, @NotNull final LayoutMode mode) {
        return switch (mode) {
            case DEFAULT -> node instanceof Node && ((Node) node).getValue() instanceof TransactionGroup;
        };
    }
}
