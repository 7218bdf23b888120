package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the ids of a table's visible columns, in display order, and of its hidden columns.
 */
final class ColumnStateStore {

    @NotNull
    private final TableWrapper table;

    ColumnStateStore(@NotNull TableWrapper table) {
        this.table = table;
    }

    @NotNull
    public List<String> getVisibleColumnIds() {
        return idsOf(table.getVisibleColumns());
    }

    @NotNull
    public List<String> getHiddenColumnIds() {
        return idsOf(table.getHiddenColumns());
    }

    private static List<String> idsOf(List columns) {
        final List<String> ids = new ArrayList<>(columns.size());
        for (final Column column : (List<Column>) columns) {
            ids.add(column.getId());
        }
        return ids;
    }
}
