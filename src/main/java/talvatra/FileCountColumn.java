package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Revision tree column with the number of revisions of a group, or the changed paths of a revision.
 */
public final class FileCountColumn extends ElementTextColumn {
    @NotNull
    private final StatusSource updateHandler;

    public FileCountColumn(@NotNull final StatusSource updateHandler) {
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
        final long count = getDepth(value);
        return count > 0 ? String.valueOf(count) : null;
    }

    @Override
    protected long getDepth(final Object value) {
        if (value instanceof TransactionGroup group) {
            return group.getTotalCount();
        }
        if (value instanceof TransactionItem item) {
            final java.util.List paths = item.getLogEntry().getChangedPaths();
            return paths != null ? paths.size() : 0L;
        }
        return 0L;
    }
}
