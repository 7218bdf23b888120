package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * End key of a table: selects the last row.
 */
final class EndKeyAction extends RowSelectKeyAction {

    EndKeyAction(@NotNull TableWrapper table) {
        super(table);
    }

    @Override
    protected int targetIndex(int count) {
        return count - 1;
    }
}
