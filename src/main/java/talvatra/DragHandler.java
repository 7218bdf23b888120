package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the nodes of a tree that the user picked, for moving or removing them.
 */
interface DragHandler {

    /**
     * The selected nodes as {@link TreeElement}s, in tree order.
     */
    @NotNull
    List getSelectedElements();
}
