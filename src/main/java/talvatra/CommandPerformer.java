package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Runs commands in the window they belong to.
 */
public final class CommandPerformer {
    private CommandPerformer() {
    }

    /**
     * Runs the command in the environment's window; the command's notifications go to the sink.
     */
    public static void execute(@NotNull CommandEnvironment environment, @NotNull CommandExecutor executor,
                               @NotNull SinkSource sink) {
        environment.runCommand(executor, sink);
    }

    /**
     * A task for the environment's command queue: once the queue reaches it, the command runs in
     * the environment's window.
     */
    @NotNull
    public static StatusTask create(@NotNull CommandEnvironment environment, @NotNull CommandExecutor executor,
                                    @NotNull SinkSource sink) {
        return new StatusTask(environment.createSvnEnvironment(), environment.getActionContext()) {
            @Override
            protected TaskResult execute(@NotNull SvnSession session, @NotNull ErrorHandler progress, @NotNull CancelToken cancelToken) {
                return context -> environment.runCommand(executor, sink);
            }
        };
    }
}
