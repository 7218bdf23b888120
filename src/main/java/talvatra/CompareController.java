package talvatra;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the item table of a compare dialog and whether the dialog is busy refreshing it; the
 * dialog's actions are disabled while it is.
 */
final class CompareController {

    @NotNull
    private final ItemTable table;
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private boolean busy;

    CompareController(@NotNull ItemTable table) {
        this.table = table;
    }

    @NotNull
    public ItemTable getTable() {
        return table;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * A refresh of the table started (true) or ended (false).
     */
    public void onRefresh(boolean busy) {
        this.busy = busy;
        listeners.forEach(Runnable::run);
    }

    /**
     * Runs the listener whenever the busy state changes.
     */
    public void addListener(@NotNull Runnable listener) {
        listeners.add(listener);
    }
}
