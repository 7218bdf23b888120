package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Told when the source it listens to has changed.
 */
@FunctionalInterface
public interface OfflineListener<T> {

    void notifyChanged(@NotNull T source);
}
