package talvatra;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Replaces each row of a table by the result of a function.
 */
final class TableFunctions {

    private TableFunctions() {
    }

    /**
     * With {@code updateSelection}, the rows that replace selected rows are selected; otherwise the
     * table keeps the selection of equal rows.
     */
    public static void apply(@NotNull TableWrapper table, @NotNull Function function, boolean updateSelection) {
        final List rows = table.getRows();
        final List selectedRows = table.getSelectedRows();
        final List newRows = new ArrayList<Object>(rows.size());
        final Set newSelection = updateSelection ? new LinkedHashSet<Object>() : null;
        for (final Object row : rows) {
            final Object newRow = function.apply(row);
            newRows.add(newRow);
            if (newSelection != null && selectedRows.contains(row)) {
                newSelection.add(newRow);
            }
        }
        table.updateRows(newRows, false, true, newSelection);
    }
}
