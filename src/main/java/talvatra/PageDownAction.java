package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Page Down key of a table: moves the selection down by one page of rows; without a selection
 * the first row is selected.
 */
final class PageDownAction extends AbstractProgressTask {

    @NotNull
    private final TableWrapper table;

    PageDownAction(@NotNull TableWrapper table) {
        this.table = table;
    }

    @Override
    public void execute() {
        final int count = table.getRowCount();
        if (count == 0) {
            return;
        }
        final int first = table.getFirstSelectionIndex();
        final int index = first < 0 ? 0 : first + table.getVisibleRowCount();
        table.selectAndReveal(table.getRow(Math.max(0, Math.min(index, count - 1))));
    }
}
