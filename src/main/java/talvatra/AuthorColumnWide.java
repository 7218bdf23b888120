package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The first columns of the revision tree: the tree column shows the revision number of each
 * revision (as IconRevisionColumn), the narrow one its watched location (as PathColumn3); a group
 * shows its name.
 */
public final class AuthorColumnWide extends ColumnSpec {
    @NotNull
    private final StatusSource updateHandler;
    private final boolean treeColumn;
    private final int lineHeight;
    @NotNull
    private final AbstractColumn itemColumn;

    public AuthorColumnWide(@NotNull final StatusSource updateHandler, final boolean treeColumn, final int lineHeight) {
        this.updateHandler = updateHandler;
        this.treeColumn = treeColumn;
        this.lineHeight = lineHeight;
        this.itemColumn = treeColumn ? new IconRevisionColumn(updateHandler, false, lineHeight)
                                     : new PathColumn3(updateHandler, false, lineHeight);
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
            return itemColumn.getText(item);
        }
        if (value instanceof TransactionGroup group) {
            return group.getName();
        }
        return String.valueOf(value);
    }
}
