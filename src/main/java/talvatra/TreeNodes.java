package talvatra;

import java.util.Collection;

import org.jetbrains.annotations.Nullable;

/**
 * Reads nodes out of a tree view's selection.
 */
public final class TreeNodes {
    private TreeNodes() {
    }

    /**
     * The selected directory: the selection when it is one directory node, or a collection that
     * holds exactly one directory node; null otherwise.
     */
    @Nullable
    public static DirectoryNode findDirectory(@Nullable Object selection) {
        if (selection instanceof DirectoryNode) {
            return (DirectoryNode) selection;
        }
        if (selection instanceof Collection && ((Collection) selection).size() == 1) {
            final Object node = ((Collection) selection).iterator().next();
            return node instanceof DirectoryNode ? (DirectoryNode) node : null;
        }
        return null;
    }
}
