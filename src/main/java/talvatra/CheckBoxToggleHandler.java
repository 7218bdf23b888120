package talvatra;

import java.util.List;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Toggles the check box column of the selected rows with the Space key: all of them become
 * checked unless the first one is checked already, in which case all become unchecked.
 */
final class CheckBoxToggleHandler extends AbstractProgressTask {
    private final TableWrapper table;
    private final int columnIndex;

    /**
     * @param columnIndex the index of the check box column among the table's visible columns
     */
    CheckBoxToggleHandler(@NotNull final TableWrapper table, final int columnIndex) {
        this.table = table;
        this.columnIndex = columnIndex;
        setKeystroke(KeyBinding.of(0, SWT.SPACE));
    }

    @Override
    protected void execute() {
        final List columns = table.getVisibleColumns();
        if (columnIndex < 0 || columnIndex >= columns.size() || !(columns.get(columnIndex) instanceof CheckBoxColumn column)) {
            return;
        }
        final List rows = table.getSelectedRows();
        if (rows.isEmpty()) {
            return;
        }
        final boolean selected = !column.isSelected(rows.get(0));
        for (final Object row : rows) {
            column.setSelected(row, selected);
        }
        table.refreshItems(rows);
    }
}
