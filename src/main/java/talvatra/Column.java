package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One column of a TableWrapper: it names the column, fills, measures and paints the cells of the
 * rows and gives their text for copying and export.
 */
public interface Column {
    /**
     * The column's id, which is also its (untranslated) header title.
     */
    @NotNull
    String getId();

    boolean isRightAligned();

    boolean isResizable();

    /**
     * The sort direction a sortable table starts with; null for none.
     */
    @Nullable
    ColumnState getDefaultSortState();

    /**
     * Called when the column is shown in the table, to install what it needs.
     */
    void attach(@NotNull TableWrapper table);

    /**
     * Called when the column's widget is disposed.
     */
    void detach(@NotNull TableWrapper table);

    void fillItem(@NotNull TableItem item, int columnIndex, @Nullable Object row);

    void measure(@NotNull Event event, @Nullable Object row);

    void paint(@NotNull Event event, @Nullable Object row);

    void fillTooltip(@Nullable Object row, int x, @NotNull StyledText2 text);

    /**
     * The cell's text, for copying and export.
     */
    @NotNull
    String getText(@Nullable Object row);
}
