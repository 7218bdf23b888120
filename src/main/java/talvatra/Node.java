package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of a tree view that holds one value, e.g. a project, a directory or a change set.
 */
public class Node extends TreeNode3 {

    public Node(@Nullable final Object value) {
        super(value);
    }

    /**
     * The value the node shows; null for a node that shows none, like a hidden root.
     */
    @Nullable
    public Object getValue() {
        return getElement();
    }

    /**
     * The value the node shows, for nodes that always have one.
     */
    @NotNull
    public Object getRequiredValue() {
        return Preconditions.checkNotNull(getElement());
    }

    public void setValue(@Nullable final Object value) {
        setElement(value);
        refresh();
    }

    public boolean hasChildren() {
        return getChildCount() > 0;
    }

    /**
     * Whether the node is this node or lies below it.
     */
    public boolean contains(@NotNull final Node node) {
        for (TreeNode3 current = node; current != null; current = current.getParent()) {
            if (current == this) {
                return true;
            }
        }
        return false;
    }
}
