package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * End key of a table: selects the last row.
 */
final class EndKeyAction extends AbstractProgressTask {

    @NotNull
    private final TableWrapper table;

    EndKeyAction(@NotNull TableWrapper table) {
        this.table = table;
    }

    @Override
    public void execute() {
        final int count = table.getRowCount();
        if (count == 0) {
            return;
        }
        final int index = count - 1;
        table.selectAndReveal(table.getRow(Math.max(0, Math.min(index, count - 1))));
    }
}
