package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The row, column and position of a point in a table cell; x is in table coordinates, y relative to
 * the top of the row.
 */
public final class CellInfo {

    @NotNull
    final Object row;
    @NotNull
    final Column column;
    final int x;
    final int y;

    CellInfo(@NotNull Object row, @NotNull Column column, int x, int y) {
        this.row = row;
        this.column = column;
        this.x = x;
        this.y = y;
    }
}
