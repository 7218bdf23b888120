package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A named piece of work that a task queue runs on its executor; it stops early when the token is
 * cancelled.
 */
public interface BackgroundTask {
    @NotNull
    String getName();

    void execute(@NotNull CancelToken cancelToken) throws CancellationException;
}
