package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Home key of a table: selects the first row.
 */
final class HomeKeyAction extends RowSelectKeyAction {

    HomeKeyAction(@NotNull TableWrapper table) {
        super(table);
    }

    @Override
    protected int targetIndex(int count) {
        return 0;
    }
}
