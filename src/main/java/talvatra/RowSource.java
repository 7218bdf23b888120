package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Supplies the rows shown below a node of a graph view and the size the view asks for.
 */
public interface RowSource {
    /**
     * The preferred width of the view.
     */
    int getWidth();

    /**
     * The preferred height of the view.
     */
    int getHeight();

    /**
     * The rows to show below the node.
     */
    @NotNull
    List wrapRevisions(@NotNull Layout node);

    /**
     * The node under which the node is shown, or null for a top node.
     */
    @Nullable
    Selectable findParentNode(@NotNull Layout node);
}
