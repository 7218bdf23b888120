package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Something that tells its listeners when it changes.
 */
public interface EventSource<T> {
    void add(@NotNull OfflineListener<T> listener);

    void remove(@NotNull OfflineListener<T> listener);
}
