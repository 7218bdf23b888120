package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Connects an item table to a selection: every change of the table's directories or files is a
 * selection change.
 */
final class ItemTableController {

    private final ItemTable table;
    private final boolean recursive;

    ItemTableController(@NotNull ItemSelectionBase selection, @NotNull ItemTable table, boolean recursive) {
        this.table = table;
        this.recursive = recursive;
        table.addDirectoriesListener((Runnable) selection::fireSelectionChanged);
        table.addFilesListener(selection::fireSelectionChanged);
    }

    @NotNull
    public ItemTable getTable() {
        return table;
    }

    public boolean isRecursive() {
        return recursive;
    }
}
