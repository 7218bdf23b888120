package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Tells its listeners when the key bindings of the keymap have changed.
 */
public final class KeyContext implements Settings4, EventSource<KeyContext> {
    private final ListenerList<KeyContext> listeners = new ListenerList<>();

    @Override
    public void add(@NotNull final OfflineListener<KeyContext> listener) {
        listeners.add(listener);
    }

    @Override
    public void remove(@NotNull final OfflineListener<KeyContext> listener) {
        listeners.remove(listener);
    }

    public void fireChanged() {
        listeners.fire(this);
    }
}
