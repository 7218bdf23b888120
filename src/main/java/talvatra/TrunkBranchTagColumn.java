package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Revision tree column naming where a revision was made: trunk, a branch or a tag.
 */
public final class TrunkBranchTagColumn extends ColumnSpec {
    @NotNull
    private final StatusSource updateHandler;

    public TrunkBranchTagColumn(@NotNull final StatusSource updateHandler) {
        this.updateHandler = updateHandler;
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public void renderCell(@NotNull final TreeNode3 node, @NotNull final CellContext context, @NotNull final Menu2 output) {
        final String text = getText(node.getElement());
        if (text != null) {
            output.append(text);
        }
    }

    @Override
    public String getText(final Object value) {
        if (value instanceof TransactionItem item && item.getStatus() != null) {
            return LocationInfo.summarize(item.getStatus());
        }
        return null;
    }
}
