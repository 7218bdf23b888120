package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Told how a choice the user was asked for ended: with a result, or without one.
 */
public interface ResultCallback<T> {

    void openWithRoot(@NotNull T result);

    /**
     * The choice ended without a result, e.g. to go on in the current window.
     */
    void openInCurrentWindow();
}
