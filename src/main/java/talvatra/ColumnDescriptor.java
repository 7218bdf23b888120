package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The saved sort state of one table column, by column id.
 */
public final class ColumnDescriptor {
    @NotNull
    private final String columnId;
    @NotNull
    private final ColumnState sortState;

    public ColumnDescriptor(@NotNull String columnId, @NotNull ColumnState sortState) {
        this.columnId = columnId;
        this.sortState = sortState;
    }

    public ColumnDescriptor(@NotNull String columnId, boolean descending) {
        this(columnId, descending ? ColumnState.DESCENDING : ColumnState.ASCENDING);
    }

    @NotNull
    public String getColumnId() {
        return columnId;
    }

    @NotNull
    public ColumnState getSortState() {
        return sortState;
    }

    @Override
    public String toString() {
        return columnId + " " + sortState;
    }
}
