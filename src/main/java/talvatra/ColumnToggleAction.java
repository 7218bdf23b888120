package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Header menu item that shows or hides one column of a table; hidden columns are shown again at
 * the end.
 */
final class ColumnToggleAction extends AbstractProgressTask {

    @NotNull
    private final TableWrapper table;
    @NotNull
    private final String columnId;
    private final boolean visible;

    ColumnToggleAction(@NotNull TableWrapper table, @NotNull String columnId, boolean visible, @NotNull String title) {
        super(title);
        this.table = table;
        this.columnId = columnId;
        this.visible = visible;
        // Shown as a check item, checked while the column is visible.
        setSelectable(true);
    }

    @Override
    public boolean isSelected() {
        return visible;
    }

    @Override
    public void execute() {
        final List<Column> columns = new ArrayList<>((List<Column>) table.getVisibleColumns());
        if (visible) {
            // The last visible column stays, so the table never ends up without columns.
            if (columns.size() <= 1) {
                return;
            }
            columns.removeIf(column -> columnId.equals(column.getId()));
        }
        else {
            for (final Column column : (List<Column>) table.getHiddenColumns()) {
                if (columnId.equals(column.getId())) {
                    columns.add(column);
                }
            }
        }
        table.setColumns(columns);
    }
}
