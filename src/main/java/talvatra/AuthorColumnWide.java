package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The wide first column of the revision tree: the title of each revision, or the name of a group.
 */
public final class AuthorColumnWide extends ColumnSpec {
    @NotNull
    private final StatusSource updateHandler;
    private final boolean treeColumn;
    private final int lineHeight;

    public AuthorColumnWide(@NotNull final StatusSource updateHandler, final boolean treeColumn, final int lineHeight) {
        this.updateHandler = updateHandler;
        this.treeColumn = treeColumn;
        this.lineHeight = lineHeight;
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public boolean isFixed() {
        return !treeColumn;
    }

    @Override
    public void renderCell(@NotNull final TreeNode3 node, @NotNull final CellContext context, @NotNull final Menu2 output) {
        final String text = getText(node.getElement());
        if (text != null) {
            output.setToolTip(true);
            output.append(text);
        }
    }

    @Override
    public String getText(@NotNull final Object value) {
        if (value instanceof TransactionItem item) {
            return item.getTitle();
        }
        if (value instanceof TransactionGroup group) {
            return group.getName();
        }
        return String.valueOf(value);
    }
}
