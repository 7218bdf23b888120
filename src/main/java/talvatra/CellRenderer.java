package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Renders the rows of a tree that spans one cell per row: their styled text, icon, tooltip and
 * check marks.
 */
public abstract class CellRenderer extends ColumnSpec {
    protected CellRenderer() {
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    /**
     * Writes the tooltip text of the node's row; rows have no tooltip by default.
     */
    public void fillTooltip(@NotNull final TreeNode3 node, @NotNull final Menu2 output) {
    }

    /**
     * The check marks of the rows; by default no row has one.
     */
    @Nullable
    public NodeSelection2 getSelection() {
        return NO_CHECKS;
    }

    private static final NodeSelection2 NO_CHECKS = new NodeSelection2() {
        @Override
        public boolean isCheckable(@NotNull Object node) {
            return false;
        }

        @NotNull
        @Override
        public CheckState getCheckState(@NotNull Object node) {
            return CheckState.NONE;
        }

        @Override
        public void toggleCheck(@NotNull Object node) {
            throw new IllegalStateException("No row has a check box");
        }
    };

    /**
     * Writes the row's styled text, as copied or measured.
     */
    @Override
    public void render(@NotNull final TreeNode3 node, @NotNull final NodeWriter writer, @NotNull final StyledText2 text) {
        renderCell(node, writer, text);
    }
}
