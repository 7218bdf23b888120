package talvatra;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.jetbrains.annotations.NotNull;

/**
 * Fits the width of each column of a table to its content; tables run it on double-click and Enter.
 */
final class ResizeAction extends AbstractProgressTask {
    @NotNull
    private final TableWrapper wrapper;

    ResizeAction(@NotNull final TableWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    protected void execute() {
        final Table table = wrapper.getTable();
        if (table == null || table.isDisposed()) {
            return;
        }
        for (final TableColumn column : table.getColumns()) {
            if (column.getResizable()) {
                column.pack();
            }
        }
    }
}
