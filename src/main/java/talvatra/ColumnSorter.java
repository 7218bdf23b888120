package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The sort state of a sortable table: the columns it is sorted by, first one first, each with its
 * direction. A click on a column header makes that column the first sort column, or flips its
 * direction if it already is; the table is then sorted again.
 */
public final class ColumnSorter {
    private static final String COLUMN_DATA_KEY = "miratra.columnDefinition";

    @NotNull
    private final Table table;
    @NotNull
    private final Runnable resort;
    private final Map<TableColumn, ColumnState> sortStates = new LinkedHashMap<>();
    private final Set<TableColumn> listenedColumns = new HashSet<>();
    private final Listener headerListener = event -> onHeaderClicked((TableColumn) event.widget);

    public ColumnSorter(@NotNull final Table table, @NotNull final Runnable resort) {
        this.table = table;
        this.resort = resort;
    }

    /**
     * Compares two rows by the texts of the sort columns, in their order and direction.
     */
    public int compare(@Nullable final Object row1, @Nullable final Object row2) {
        for (final Map.Entry<TableColumn, ColumnState> entry : sortStates.entrySet()) {
            final Column column = (Column) entry.getKey().getData(COLUMN_DATA_KEY);
            if (column == null) {
                continue;
            }

            final int result = compareTexts(column, column.getText(row1), column.getText(row2));
            if (result != 0) {
                return ComparatorUtils.applyDirection(result, entry.getValue() == ColumnState.ASCENDING);
            }
        }
        return 0;
    }

    @NotNull
    public List<TableColumn> getSortColumns() {
        return new ArrayList<>(sortStates.keySet());
    }

    /**
     * Null for a column the table is not sorted by.
     */
    @Nullable
    public ColumnState getSortState(@NotNull final TableColumn column) {
        return sortStates.get(column);
    }

    /**
     * Adds the column as the last sort column or changes its direction; null stops sorting by it.
     * Takes effect with {@link #update}.
     */
    public void setSortState(@NotNull final TableColumn column, @Nullable final ColumnState state) {
        if (state == null) {
            sortStates.remove(column);
        } else {
            sortStates.put(column, state);
        }
    }

    public void removeColumns(@NotNull final Collection<TableColumn> columns) {
        for (final TableColumn column : columns) {
            sortStates.remove(column);
            listenedColumns.remove(column);
        }
    }

    public void clear() {
        sortStates.clear();
    }

    /**
     * Shows the first sort column in the header and sorts the table again.
     */
    public void update() {
        for (final TableColumn column : table.getColumns()) {
            if (listenedColumns.add(column)) {
                column.addListener(SWT.Selection, headerListener);
            }
        }

        if (sortStates.isEmpty()) {
            table.setSortColumn(null);
            table.setSortDirection(SWT.NONE);
        } else {
            final Map.Entry<TableColumn, ColumnState> first = sortStates.entrySet().iterator().next();
            if (!first.getKey().isDisposed()) {
                table.setSortColumn(first.getKey());
                table.setSortDirection(first.getValue() == ColumnState.ASCENDING ? SWT.UP : SWT.DOWN);
            }
        }

        resort.run();
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        for (final Map.Entry<TableColumn, ColumnState> entry : sortStates.entrySet()) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            final TableColumn column = entry.getKey();
            builder.append(column.isDisposed() ? "?" : column.getText()).append(' ').append(entry.getValue());
        }
        return builder.toString();
    }

    private void onHeaderClicked(@NotNull final TableColumn column) {
        final boolean wasFirst = column == table.getSortColumn();
        final ColumnState previous = sortStates.remove(column);
        final ColumnState state = wasFirst && previous == ColumnState.ASCENDING ? ColumnState.DESCENDING : ColumnState.ASCENDING;

        final Map<TableColumn, ColumnState> others = new LinkedHashMap<>(sortStates);
        sortStates.clear();
        sortStates.put(column, state);
        sortStates.putAll(others);
        update();
    }

    /**
     * Right-aligned columns hold numbers, which compare by value where both texts are numbers.
     */
    private static int compareTexts(@NotNull final Column column, @NotNull final String text1, @NotNull final String text2) {
        if (column.isRightAligned()) {
            try {
                return Long.compare(Long.parseLong(text1.trim()), Long.parseLong(text2.trim()));
            } catch (final NumberFormatException e) {
                // not both numbers: compare as texts
            }
        }
        return ComparatorUtils.ALPHABETICAL.compare(text1, text2);
    }
}
