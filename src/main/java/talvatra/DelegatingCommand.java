package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a task, which opens its own Subversion session, as a command of a window's command queue.
 */
public final class DelegatingCommand implements CommandExecutor {
    @NotNull
    private final Task task;

    public DelegatingCommand(@NotNull final Task task) {
        this.task = task;
    }

    @Override
    @Nullable
    public TaskResult perform(@NotNull final SvnSession session, @NotNull final ActionContext context, @NotNull final ActionProgress progress,
                              @NotNull final ErrorHandler handler, @NotNull final CancelToken cancelToken) {
        return task.run(handler, cancelToken);
    }
}
