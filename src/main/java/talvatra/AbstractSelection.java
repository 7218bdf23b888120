package talvatra;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the revision selections of the log and transaction views: keeps the busy state and tells
 * its listeners when the selection or the busy state changes.
 */
public abstract class AbstractSelection {
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private boolean busy;

    @NotNull
    public abstract List getSelection();

    public boolean isEmpty() {
        return getSelection().isEmpty();
    }

    public boolean isBusy() {
        return busy;
    }

    /** Marks the selection busy while a job works on it; listeners hear of each change. */
    public void setBusy(final boolean busy) {
        if (this.busy != busy) {
            this.busy = busy;
            fireChanged();
        }
    }

    public void addChangeListener(@NotNull final Runnable listener) {
        listeners.add(listener);
    }

    /** The selected entries may have changed: listeners re-read the selection. */
    public void refresh() {
        fireChanged();
    }

    public void fireChanged() {
        for (final Runnable listener : listeners) {
            listener.run();
        }
    }
}
