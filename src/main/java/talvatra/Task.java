package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Work to run in the background; what it leaves to do on the UI thread is its result.
 */
@FunctionalInterface
public interface Task {

    /**
     * @return what is left to do on the UI thread, or null for nothing
     */
    @Nullable
    TaskResult run(@NotNull ErrorHandler progress, @NotNull CancelToken cancelToken);
}
