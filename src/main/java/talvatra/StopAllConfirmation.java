package talvatra;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Runs when the user confirms stopping all running commands: cancels each command's progress
 * monitor.
 */
final class StopAllConfirmation implements Runnable {

    @NotNull
    private final Map activeCommands;

    /**
     * @param activeCommands snapshot of the running commands, mapped to their progress monitors
     */
    StopAllConfirmation(@NotNull StopCommandAction action, @NotNull Map activeCommands) {
        this.activeCommands = activeCommands;
    }

    @Override
    public void run() {
        for (final Object monitor : activeCommands.values()) {
            ((ProgressMonitor) monitor).cancel();
        }
    }
}
