package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a Subversion command in the background, reporting its events to the sink.
 */
@FunctionalInterface
public interface CommandRunner2 {
    void runCommand(@NotNull CommandExecutor executor, @NotNull SinkSource sink);
}
