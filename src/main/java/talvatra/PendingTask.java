package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * A task waiting to be confirmed, with the result it runs with.
 */
public interface PendingTask {
    @Nullable
    TaskResult getResult();
}
