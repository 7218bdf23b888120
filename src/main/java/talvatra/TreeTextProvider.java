package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the rows of a tree their text, by node.
 *
 * @param <T> the node type of the tree
 */
public abstract class TreeTextProvider<T extends TreeNode3> {
    /** The text of the node's row; null leaves the row's text as it is. */
    @Nullable
    protected abstract String getItemText(@NotNull T node);

    @Nullable
    public final String getText(@NotNull final TreeNode3 node) {
        //noinspection unchecked
        return getItemText((T) node);
    }
}
