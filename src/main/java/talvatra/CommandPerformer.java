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
}
