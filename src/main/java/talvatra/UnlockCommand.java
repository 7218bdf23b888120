package talvatra;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The "unlock" command of the shell, for files that may hold locks.
 */
public final class UnlockCommand implements Command {
    /**
     * Statuses of a file (as the shell's state cache keeps a file) that exists in the repository
     * and so may carry a lock.
     */
    private static final Set UNLOCKABLE_STATES = CollectionUtils.setOf(CollectionUtils.NORMAL, CollectionUtils.MODIFIED,
            CollectionUtils.DELETED, CollectionUtils.MISSING, CollectionUtils.CONFLICTED);

    public static void register(final CommandServer server) {
        server.registerCommand("unlock", new UnlockCommand(), Strings.localize("Unlock"), "Lock");
    }

    private UnlockCommand() {
    }

    /**
     * Hidden for an empty selection or any path that is not a file in an unlockable status (the
     * state cache keeps a status for files only).
     */
    @Override
    public CommandVisibility getVisibility(final FileStateCache files) {
        if (files.getPaths().isEmpty()) {
            return CommandVisibility.HIDDEN;
        }
        for (final Path path : (List<Path>) files.getPaths()) {
            if (!files.getFileState(path).isInAnySet(Collections.emptySet(), UNLOCKABLE_STATES)) {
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
