package talvatra;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the selection models behind the views: keeps the listeners and tells them when the model
 * was rebuilt.
 */
public abstract class AbstractViewModel implements Reloadable {
    private final List<ContextChangeListener> contextListeners = new CopyOnWriteArrayList<>();
    private final List<ChangeListener> changeListeners = new CopyOnWriteArrayList<>();

    public void addListener(@NotNull final ContextChangeListener listener) {
        contextListeners.add(listener);
    }

    public void addChangeListener(@NotNull final ChangeListener listener) {
        changeListeners.add(listener);
    }

    /**
     * The model is computed on the UI thread, so it is never busy in the background.
     */
    public boolean isBusy() {
        return false;
    }

    /**
     * Drops what the model holds and rebuilds it, which notifies the listeners.
     */
    public void invalidate() {
        refresh();
    }

    public void notifyChanged() {
        for (final ContextChangeListener listener : contextListeners) {
            listener.contextChanged();
        }
        for (final ChangeListener listener : changeListeners) {
            listener.onChanged(null, Collections.emptyList());
        }
    }
}
