package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;

/**
 * Receives the row, mouse and refresh events of a {@link SelectableTree}.
 */
public interface TreeViewCallbacks {
    /** The row of the node has been filled and may be adjusted. */
    void onItemPopulate(@NotNull TreeNode3 node, @NotNull TreeItem item);

    /** The mouse went down on the node's row. */
    void onNodeSelect(@NotNull TreeNode3 node, Event event);

    /** The mouse went up on the node's row. */
    void onNodeMouseUp(@NotNull TreeNode3 node, Event event);

    /** The tree has rebuilt its rows. */
    void onRefresh(@NotNull SelectableTree tree);
}
