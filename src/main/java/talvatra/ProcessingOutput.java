package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * A window that runs commands and shows their output while they process.
 */
public interface ProcessingOutput {
    /**
     * Runs the command with the current project settings; its notifications go to the sink.
     */
    void runCommand(CommandExecutor executor, SinkSource sink);

    /**
     * The root the window works on, if any.
     */
    @Nullable
    RepositoryRoot getRoot();

    /**
     * A Subversion environment for a command run from the window.
     */
    SvnContext getCommandState();
}
