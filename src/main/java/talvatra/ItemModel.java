package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The invisible root of a cell tree: its children are the tree's top rows, which the renderer
 * draws as the tree's one column.
 */
final class ItemModel extends TreeNode3 {
    @NotNull
    private final List columns;

    ItemModel(@NotNull final CellTree tree, @NotNull final List items, @NotNull final CellRenderer renderer,
              @NotNull final Spannable spanPolicy, @NotNull final LayoutCache layout) {
        for (Object item : items) {
            addNode((TreeNode3) item);
        }
        this.columns = Collections.singletonList(renderer);
    }

    /**
     * The columns of the rows that do not span all columns: the renderer's one.
     */
    @NotNull
    public List getColumns() {
        return columns;
    }
}
