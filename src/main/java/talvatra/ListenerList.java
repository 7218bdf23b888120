package talvatra;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * The listeners of a source, told in the order they were added when the source changes; listeners
 * may be added and removed while they are told.
 */
public final class ListenerList<T> implements EventSource<T> {
    private final List<OfflineListener<T>> listeners = new CopyOnWriteArrayList<>();

    public void add(@NotNull OfflineListener<T> listener) {
        listeners.add(listener);
    }

    public void remove(@NotNull OfflineListener<T> listener) {
        listeners.remove(listener);
    }

    public void fire(@NotNull T source) {
        for (final OfflineListener<T> listener : listeners) {
            listener.notifyChanged(source);
        }
    }
}
