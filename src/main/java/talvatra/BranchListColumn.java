package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Revision tree column with the word after the count of changed paths of each revision ("entry" or
 * "entries", as CountColumn), or the number of subgroups of a group.
 */
public final class BranchListColumn extends ElementTextColumn {
    @NotNull
    private final StatusSource updateHandler;

    public BranchListColumn(@NotNull final StatusSource updateHandler) {
        this.updateHandler = updateHandler;
    }

    @Override
    public boolean isNumeric() {
        return true;
    }

    @Override
    public boolean isFixed() {
        return true;
    }

    @Override
    public String getText(final Object value) {
        if (value instanceof TransactionItem item) {
            return new CountColumn(updateHandler).getText(item);
        }
        if (value instanceof TransactionGroup group) {
            return String.valueOf(group.getSubgroups().size());
        }
        return null;
    }

    @Override
    protected long getDepth(@NotNull final Object value) {
        return value instanceof TransactionItem item ? item.getChildCount() : 0L;
    }
}
