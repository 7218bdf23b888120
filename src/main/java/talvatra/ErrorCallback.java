package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Writes an error to a logger, at the level the callback stands for.
 */
@FunctionalInterface
public interface ErrorCallback {

    void log(@NotNull Logger2 logger, @Nullable String message, @NotNull Throwable throwable);
}
