package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * The columns of a table in display order, with the shown state and stored width of each. A
 * layout loaded from a row entry decides the order and visibility of the columns added later.
 */
public final class ColumnModel {
    private static final AtomicInteger counter = new AtomicInteger();

    private final String id = "columns-" + counter.incrementAndGet();
    private final Map<Column, ColumnWidth> columns = new LinkedHashMap<>();
    /**
     * Column ids of the loaded layout in stored order, and the shown ones among them.
     */
    private final List<String> storedIds = new ArrayList<>();
    private final List<String> storedVisibleIds = new ArrayList<>();

    @NotNull
    public static ColumnModel create() {
        return new ColumnModel();
    }

    @NotNull
    public String getId() {
        return id;
    }

    /**
     * Adds a shown column of unknown width. With useLastState, a loaded layout decides whether it
     * is shown.
     */
    public void add(@NotNull final Column column, final boolean useLastState) {
        add(column, useLastState, 0);
    }

    /**
     * As {@link #add(Column, boolean)}, with the width given in average characters (0 for packing
     * the column).
     */
    public void add(@NotNull final Column column, final boolean useLastState, final int width) {
        boolean visible = true;
        if (useLastState && !storedIds.isEmpty() && storedIds.contains(column.getId())) {
            visible = storedVisibleIds.contains(column.getId());
        }
        columns.put(column, new ColumnWidth(visible, width));
        sortByStoredOrder();
    }

    public void clear() {
        columns.clear();
    }

    /**
     * All columns, shown or not, in display order.
     */
    @NotNull
    public List<Column> getColumns() {
        return new ArrayList<>(columns.keySet());
    }

    @NotNull
    public List<Column> getVisibleColumns() {
        final List<Column> result = new ArrayList<>();
        for (final Map.Entry<Column, ColumnWidth> entry : columns.entrySet()) {
            if (entry.getValue().isVisible()) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    @NotNull
    public List<Column> getHiddenColumns() {
        final List<Column> result = new ArrayList<>();
        for (final Map.Entry<Column, ColumnWidth> entry : columns.entrySet()) {
            if (!entry.getValue().isVisible()) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /**
     * The state of a column of this model.
     */
    @NotNull
    public ColumnWidth getColumnWidth(@NotNull final Column column) {
        return Preconditions.checkNotNull(columns.get(column));
    }

    /**
     * Shows the given columns in the given order and hides all others; widths are kept.
     */
    public void setColumns(@NotNull final List<Column> visibleColumns) {
        final Map<Column, ColumnWidth> old = new HashMap<>(columns);
        columns.clear();
        for (final Column column : visibleColumns) {
            columns.put(column, new ColumnWidth(true, widthOf(old.remove(column))));
        }
        for (final Map.Entry<Column, ColumnWidth> entry : old.entrySet()) {
            columns.put(entry.getKey(), new ColumnWidth(false, widthOf(entry.getValue())));
        }
    }

    /**
     * Takes the column order and visibility stored in the entry, for the columns present and for
     * those added later.
     */
    public void load(@NotNull final RowEntry entry) {
        storedIds.clear();
        storedIds.addAll(entry.getColumnIds());
        storedVisibleIds.clear();
        storedVisibleIds.addAll(entry.getVisibleColumnIds());
        if (storedIds.isEmpty()) {
            return;
        }
        for (final Map.Entry<Column, ColumnWidth> column : columns.entrySet()) {
            if (storedIds.contains(column.getKey().getId())) {
                final boolean visible = storedVisibleIds.contains(column.getKey().getId());
                column.setValue(new ColumnWidth(visible, widthOf(column.getValue())));
            }
        }
        sortByStoredOrder();
    }

    /**
     * Orders the columns as the loaded layout lists them: shown columns in display order first,
     * then the others in stored order; columns the layout does not know keep their place at the
     * end.
     */
    private void sortByStoredOrder() {
        if (storedIds.isEmpty()) {
            return;
        }
        final List<Column> ordered = getColumns();
        Collections.sort(ordered, (a, b) -> Integer.compare(rank(a), rank(b)));
        final Map<Column, ColumnWidth> old = new HashMap<>(columns);
        columns.clear();
        for (final Column column : ordered) {
            columns.put(column, old.get(column));
        }
    }

    private int rank(final Column column) {
        final int visibleIndex = storedVisibleIds.indexOf(column.getId());
        if (visibleIndex >= 0) {
            return visibleIndex;
        }
        final int index = storedIds.indexOf(column.getId());
        return index >= 0 ? storedVisibleIds.size() + index : Integer.MAX_VALUE;
    }

    /**
     * The width in average characters.
     */
    private static int widthOf(final ColumnWidth width) {
        return width != null ? width.getWidth(1) : 0;
    }
}
