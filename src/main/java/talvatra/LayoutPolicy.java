package talvatra;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Decides where the items of a laid-out view go: the row and column an item starts in and whether
 * it is shown; for a table, also how its columns are sized.
 */
public interface LayoutPolicy<T> {
    /**
     * The column the item prefers, or null for any.
     */
    @Nullable
    Integer getPreferredColumn(T item);

    /**
     * The row the item starts in, or null for none fixed.
     */
    @Nullable
    Integer getInitialRow(T item);

    boolean isVisible(T item);

    /**
     * Sizes the columns of the table; by default each shown column is packed to its content.
     */
    default void apply(@NotNull final Table table, @NotNull final ColumnModel columns) {
        for (final TableColumn column : table.getColumns()) {
            column.pack();
        }
    }

    /**
     * Whether the table sizes the column at the index itself; by default it sizes all of them.
     */
    default boolean shouldLayout(final int index, @NotNull final TableColumn column) {
        return true;
    }
}
