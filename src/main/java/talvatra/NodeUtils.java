package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the nodes of the project tree.
 */
public final class NodeUtils {
    private NodeUtils() {
    }

    /**
     * The working copy directory the node stands for; null for a node that stands for none.
     */
    @Nullable
    public static DirectoryNode asDirectory(@Nullable final Selectable2 node) {
        return node instanceof ProjectNode ? ((ProjectNode) node).getProjectEntry() : null;
    }
}
