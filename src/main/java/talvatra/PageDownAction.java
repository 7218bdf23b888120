package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Page Down key of a table: moves the selection down by one page of rows; without a selection
 * the first row is selected.
 */
final class PageDownAction extends RowSelectKeyAction {

    PageDownAction(@NotNull TableWrapper table) {
        super(table);
    }

    @Override
    protected int targetIndex(int count) {
        final int first = table.getFirstSelectionIndex();
        return first < 0 ? 0 : first + table.getVisibleRowCount();
    }
}
