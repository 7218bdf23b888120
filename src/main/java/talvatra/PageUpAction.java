package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Page Up key of a table: moves the selection up by one page of rows.
 */
final class PageUpAction extends RowSelectKeyAction {

    PageUpAction(@NotNull TableWrapper table) {
        super(table);
    }

    @Override
    protected int targetIndex(int count) {
        return table.getFirstSelectionIndex() - table.getVisibleRowCount();
    }
}
