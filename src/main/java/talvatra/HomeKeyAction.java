package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Home key of a table: selects the first row.
 */
final class HomeKeyAction extends AbstractProgressTask {

    @NotNull
    private final TableWrapper table;

    HomeKeyAction(@NotNull TableWrapper table) {
        this.table = table;
    }

    @Override
    public void execute() {
        final int count = table.getRowCount();
        if (count == 0) {
            return;
        }
        final int index = 0;
        table.selectAndReveal(table.getRow(Math.max(0, Math.min(index, count - 1))));
    }
}
