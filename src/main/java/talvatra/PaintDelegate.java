package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Paint listener of a table that runs an action on each paint while the table is alive.
 */
final class PaintDelegate implements Listener {

    @NotNull
    private final TableWrapper table;
    @NotNull
    private final Runnable action;

    PaintDelegate(@NotNull TableWrapper table, @NotNull Runnable action) {
        this.table = table;
        this.action = action;
    }

    @Override
    public void handleEvent(Event event) {
        if (!table.isDisposed()) {
            action.run();
        }
    }
}
