package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The columns of a cell tree.
 */
final class ItemModel extends TreeNode3 {
    @NotNull
    private final List columns;

    ItemModel(@NotNull final CellTree tree, @NotNull final List items, @NotNull final CellRenderer renderer,
              @NotNull final Spannable spanPolicy, @NotNull final LayoutCache layout) {
        this.columns = items;
    }

    /**
     * The columns of the rows that do not span all columns.
     */
    @NotNull
    public List getColumns() {
        return columns;
    }
}
