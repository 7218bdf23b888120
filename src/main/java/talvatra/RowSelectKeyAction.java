package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A navigation key of a table: selects and reveals the row the key leads to, kept within the rows;
 * nothing in an empty table.
 */
abstract class RowSelectKeyAction extends AbstractProgressTask {

    @NotNull
    protected final TableWrapper table;

    RowSelectKeyAction(@NotNull TableWrapper table) {
        this.table = table;
    }

    @Override
    public void execute() {
        final int count = table.getRowCount();
        if (count == 0) {
            return;
        }
        final int index = targetIndex(count);
        table.selectAndReveal(table.getRow(Math.max(0, Math.min(index, count - 1))));
    }

    /**
     * The index of the row to select, before it is kept within the rows.
     */
    protected abstract int targetIndex(int count);
}
