package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Guard of a local refresh: follows the caller's guard, and gives the scan up once the model is
 * closed.
 */
final class ScanCollector implements StateGuard {
    @Nullable
    private final StateGuard guard;
    @NotNull
    private final WorkingCopyModel model;

    public ScanCollector(@Nullable StateGuard guard, @NotNull WorkingCopyModel model) {
        this.guard = guard;
        this.model = model;
    }

    @Override
    public boolean isPending() {
        return guard != null && guard.isPending();
    }

    @Override
    public boolean isComplete() {
        return model.isClosed() || guard != null && guard.isComplete();
    }
}
