package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a deferred task works on and whether it starts on its own from now on.
 */
public final class TaskSettings {
    @Nullable
    private final Object target;
    @NotNull
    private TaskMode mode;

    public TaskSettings(@Nullable final Object target, @NotNull final TaskMode mode) {
        this.target = target;
        this.mode = mode;
    }

    @Nullable
    public Object getTarget() {
        return target;
    }

    @NotNull
    public TaskMode getMode() {
        return mode;
    }

    public void setMode(@NotNull final TaskMode mode) {
        this.mode = mode;
    }
}
