package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stored layout of a table: the order of its columns, which of them are shown, and how the
 * rows are sorted.
 */
public interface RowEntry extends TableListener, WorkingCopy2 {
    /**
     * The ids of all columns in their stored order; empty when nothing was stored yet.
     */
    @NotNull
    List<String> getColumnIds();

    /**
     * The ids of the shown columns in display order; empty when nothing was stored yet.
     */
    @NotNull
    List<String> getVisibleColumnIds();

    /**
     * The stored sort states, empty when the table was not sorted.
     */
    @NotNull
    List getSortStates();

    /**
     * Stores the layout; sortStates is null for a table that cannot be sorted.
     */
    void store(@NotNull List columnIds, @NotNull List visibleColumnIds, @Nullable List sortStates, @NotNull List hiddenColumns);
}
