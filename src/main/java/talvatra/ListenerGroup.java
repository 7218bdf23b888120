package talvatra;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Listeners of one source, each told when the source changes.
 */
final class ListenerGroup {
    private final List<OfflineListener> listeners = new CopyOnWriteArrayList<>();

    public void add(@NotNull final OfflineListener listener) {
        listeners.add(listener);
    }

    /**
     * Tells every listener, in the order they were added, that the source changed.
     */
    @SuppressWarnings("unchecked")
    public void fire(@NotNull final Object source) {
        for (final OfflineListener listener : listeners) {
            listener.notifyChanged(source);
        }
    }
}
