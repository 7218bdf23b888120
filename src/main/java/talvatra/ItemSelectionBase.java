package talvatra;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * A selection that tells its listeners when it changes.
 */
public abstract class ItemSelectionBase {

    private final List<Runnable> selectionListeners = new CopyOnWriteArrayList<>();

    protected ItemSelectionBase() {
    }

    public void addSelectionListener(@NotNull Runnable listener) {
        selectionListeners.add(listener);
    }

    protected final void fireSelectionChanged() {
        for (Runnable listener : selectionListeners) {
            listener.run();
        }
    }
}
