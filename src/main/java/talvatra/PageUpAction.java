package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Page Up key of a table: moves the selection up by one page of rows.
 */
final class PageUpAction extends AbstractProgressTask {

    @NotNull
    private final TableWrapper table;

    PageUpAction(@NotNull TableWrapper table) {
        this.table = table;
    }

    @Override
    public void execute() {
        final int count = table.getRowCount();
        if (count == 0) {
            return;
        }
        final int index = table.getFirstSelectionIndex() - table.getVisibleRowCount();
        table.selectAndReveal(table.getRow(Math.max(0, Math.min(index, count - 1))));
    }
}
