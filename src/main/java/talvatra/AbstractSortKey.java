package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A named way to sort the rows of a table: by a text key per row and by comparing two rows.
 */
abstract class AbstractSortKey {

    @NotNull
    private final String title;

    protected AbstractSortKey(@NotNull final String title) {
        this.title = title;
    }

    /**
     * The name shown for this sort order, e.g. "Ext.".
     */
    @NotNull
    public String getTitle() {
        return title;
    }

    public abstract String getSortKey(@NotNull Object item);

    /**
     * Negative when item1 comes first in the given direction.
     */
    public abstract int compareItems(@NotNull Object item1, @NotNull Object item2, boolean sortAscending);
}
