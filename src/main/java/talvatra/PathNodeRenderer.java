package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table column that shows a text for each row and by which the rows can be sorted.
 *
 * @param <T> the rows' type
 */
public abstract class PathNodeRenderer<T> extends LabelProvider<T> {

    /**
     * @param title the column's id and header title
     */
    protected PathNodeRenderer(@Nullable final String title) {
        super(title);
    }

    /**
     * Compares two rows by this column.
     *
     * @param ascending whether the table is sorted upwards; rows that belong at one end whatever
     *                  the direction may use it to stay there
     */
    public abstract int compare(@NotNull T row1, @NotNull T row2, boolean ascending);

    @Override
    public boolean isSortable() {
        return true;
    }
}
