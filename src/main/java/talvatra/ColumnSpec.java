package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A column of a cell tree: renders the cell of each node, with an optional icon.
 */
public abstract class ColumnSpec {
    protected ColumnSpec() {
    }

    /**
     * Whether the column shows numbers, which are aligned to the right.
     */
    public abstract boolean isNumeric();

    /**
     * Whether the column keeps its width instead of sharing the spare width of the tree.
     */
    public boolean isFixed() {
        return false;
    }

    public abstract void renderCell(@NotNull TreeNode3 node, @NotNull CellContext context, @NotNull Menu2 output);

    /**
     * The icon shown in front of the cell, none by default.
     */
    @Nullable
    public Glyph createIcon(@NotNull final TreeNode3 node, @NotNull final CellContext context) {
        return null;
    }

    /**
     * The plain text of the cell for the value, as copied to the clipboard.
     */
    @Nullable
    public String getText(@NotNull final Object value) {
        return value.toString();
    }

    /**
     * The number by which the value sorts in this column.
     */
    protected long getDepth(@NotNull final Object value) {
        return 0L;
    }

    /**
     * Appends the plain text of the node's cell to the text.
     */
    public void render(@NotNull final TreeNode3 node, @NotNull final NodeWriter writer, @NotNull final StyledText2 text) {
        final String cell = getText(node);
        if (cell != null) {
            text.append(cell);
        }
    }
}
