package talvatra;

import java.nio.file.Path;
import java.util.Iterator;

/**
 * Registers "remove" in the "Local" group.
 */
public final class RemoveCommandHandler implements Command {

    public static void register(CommandServer commandServer) {
        commandServer.registerCommand("remove", new RemoveCommandHandler(), Strings.localize("Remove"), "Local");
    }

    private RemoveCommandHandler() {
    }

    /**
     * Returns NO when there are no paths, or when any path fails the removable kinds and statuses
     * or is ignored. DEFAULT is returned only when every path passes.
     */
    @Override
    public CommandVisibility getCloseMode(FileStateCache state) {
        if (state.getPaths().isEmpty()) {
            return CommandVisibility.NO;
        } else {
            Iterator i = state.getPaths().iterator();

            Path path;
            do {
                if (!i.hasNext()) {
                    return CommandVisibility.DEFAULT;
                }

                path = (Path) i.next();
                if (!state.getFileState(path).matches(RemoveCommand.removableNodeKinds, RemoveCommand.removableStatuses)) {
                    return CommandVisibility.NO;
                }
            } while (!state.isIgnoredPath(path));

            return CommandVisibility.NO;
        }
    }

    @Override
    public void execute(FileStateCache state, CommandHub hub, InitializationListener listener, Project2 project, Logger2 log) {
        RemoveDialog dialog = (RemoveDialog)hub.openDialog(context -> new RemoveDialog(state.getPaths().size(), state.isDirectoriesOnly(), context));
        // A null dialog result means nothing is run.
        if (dialog != null) {
            boolean deleteLocally = dialog.isDeleteLocally();
            boolean forceRemoval = dialog.isForceRemoval();
            // The values are collected from the cache holder when the command is built, after the
            // dialog closes.
            hub.runCommand(new RemoveCommand(state.collectValues(hub.getCacheHolder()), deleteLocally, forceRemoval), CommandJob.createWithFlag("Remove", true));
        }
    }
}
