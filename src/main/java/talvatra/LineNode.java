package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of a text made of nodes, which shows as a run of lines; the root node holds the others
 * in text order.
 */
public interface LineNode {
    /**
     * The child nodes (LineNode), in text order.
     */
    @NotNull
    List getChildren();

    @Nullable
    LineNode getPrevious();

    @Nullable
    LineNode getNext();
}
