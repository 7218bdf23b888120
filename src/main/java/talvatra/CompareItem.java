package talvatra;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The selection of a table, read live: what the table's actions work on. It can be disabled, e.g.
 * while the table is busy, and tells its listeners when the selection or that state changes.
 */
public final class CompareItem {
    @NotNull
    private final TableWrapper table;
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean enabled = true;

    private CompareItem(@NotNull final TableWrapper table) {
        this.table = table;
        table.getTable().addListener(SWT.Selection, event -> fireChanged());
    }

    @NotNull
    public static CompareItem of(@NotNull final TableWrapper table) {
        return new CompareItem(table);
    }

    @NotNull
    public static CompareItem of(@NotNull final ListModel model) {
        return of(model.getTable());
    }

    /**
     * The selected rows, in table order.
     */
    @NotNull
    public Set<Object> getItems() {
        return new LinkedHashSet<Object>(table.getSelectedRows());
    }

    /**
     * The first selected row; null when nothing is selected.
     */
    @Nullable
    public Object getSelected() {
        final int index = getIndex();
        return index >= 0 ? table.getRows().get(index) : null;
    }

    /**
     * The number of selected rows.
     */
    public int size() {
        return table.getSelectionCount();
    }

    /**
     * The index of the first selected row; -1 when nothing is selected.
     */
    public int getIndex() {
        return table.getFirstSelectionIndex();
    }

    /**
     * Selects the row at the index; a negative index clears the selection, one past the end
     * selects the last row.
     */
    public void setIndex(final int index) {
        table.selectRow(index);
        fireChanged();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            fireChanged();
        }
    }

    /**
     * Runs the listener whenever the selection or the enabled state changes.
     */
    public void addListener(@NotNull final Runnable listener) {
        listeners.add(listener);
    }

    private void fireChanged() {
        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
    }
}
