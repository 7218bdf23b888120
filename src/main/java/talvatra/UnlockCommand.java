package talvatra;

import java.nio.file.Path;
import java.util.List;

/**
 * The "unlock" command of the shell, for files and directories that hold or contain locks.
 */
public final class UnlockCommand implements Command {
    public static void register(final CommandServer server) {
        server.registerCommand("unlock", new UnlockCommand(), Strings.localize("Unlock"), "Lock");
    }

    private UnlockCommand() {
    }

    /**
     * Hidden for an empty selection or any path outside the unlockable states and kinds.
     */
    @Override
    public CommandVisibility getVisibility(final FileStateCache files) {
        if (files.getPaths().isEmpty()) {
            return CommandVisibility.HIDDEN;
        }
        for (final Path path : (List<Path>) files.getPaths()) {
            if (!files.getFileState(path).isInAnySet(UnlockOperation.UNLOCKABLE_STATES, UnlockOperation.UNLOCKABLE_KINDS)) {
                return CommandVisibility.HIDDEN;
            }
        }
        return CommandVisibility.ENABLED;
    }

    /**
     * Releases the user's own locks; locks of others are not broken from the shell.
     */
    @Override
    public void execute(final FileStateCache files, final CommandHub hub, final InitializationListener initialization, final Project2 project, final Logger2 log) {
        final List targets = files.collectValues(SourceUrls.of(RepoRoot.EMPTY));
        hub.runCommand(new UnlockOperation(targets, false, null), CommandJob.create("Unlock"));
    }
}
