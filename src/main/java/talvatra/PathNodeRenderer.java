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
     * The row's text is its label; subclasses give either.
     */
    @NotNull
    @Override
    public String getText(@Nullable final Object row) {
        final String label = row != null ? getLabel((T) row) : null;
        return label != null ? label : "";
    }

    /**
     * The text shown for the row; by default its formatted value.
     */
    @Nullable
    public String getLabel(@NotNull final T row) {
        return format(row);
    }

    @Nullable
    public String format(@NotNull final T row) {
        return String.valueOf(row);
    }

    /**
     * The glyph shown before the row's text; none by default.
     */
    @Nullable
    public Glyph getIcon(@NotNull final T row) {
        return null;
    }

    /**
     * How the column's cells are decorated; not at all by default.
     */
    @Nullable
    public CellDecoration getDecoration() {
        return null;
    }

    /**
     * Compares two rows by this column. The comparison goes under several names; each one's default
     * hands over to the next, so a subclass overrides whichever one it uses.
     *
     * @param ascending whether the table is sorted upwards; rows that belong at one end whatever
     *                  the direction may use it to stay there
     */
    public int compare(@NotNull final T row1, @NotNull final T row2, final boolean ascending) {
        return compareItems(row1, row2, ascending);
    }

    public int compareItems(@NotNull final T row1, @NotNull final T row2, final boolean ascending) {
        return comparePaths(row1, row2, ascending);
    }

    /**
     * Compares the rows' texts by default.
     */
    public int comparePaths(@NotNull final T row1, @NotNull final T row2, final boolean ascending) {
        return ComparatorUtils.applyDirection(ComparatorUtils.ALPHABETICAL.compare(getText(row1), getText(row2)), ascending);
    }

    @Override
    public boolean isSortable() {
        return true;
    }
}
