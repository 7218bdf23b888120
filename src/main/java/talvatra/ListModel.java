package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the items of a list in a table and keeps the table up to date as the list changes.
 */
public final class ListModel implements ListData {
    private final TableWrapper table;
    private RealmSet items = new RealmSet();

    public ListModel(@NotNull TableWrapper table) {
        this.table = table;
    }

    @NotNull
    public TableWrapper getTable() {
        return table;
    }

    @NotNull
    public RealmSet getItems() {
        return items;
    }

    /**
     * Shows the items; later changes of the list show too.
     */
    public void setItems(@NotNull RealmSet items) {
        this.items = items;
        items.addListener(() -> {
            if (this.items == items && !table.isDisposed()) {
                // Forced: an entry edited in place leaves the list equal, yet its row must show anew.
                table.setRows(items, true, false);
            }
        });
        table.setRows(items);
    }
}
