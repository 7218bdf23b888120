/*
 * Registers a "remove" command with the command server, under a localized title and the extra
 * argument "Local". getVisibility decides whether the command is shown for the current file state.
 * execute opens a RemoveDialog and runs a RemoveCommand with the options chosen there.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Iterator;

public final class RemoveCommandHandler implements Command {

    public static void register(CommandServer commandServer) {
        commandServer.registerCommand("remove", new RemoveCommandHandler(), Strings.localize("Remove"), "Local");
    }

    private RemoveCommandHandler() {
    }

    /**
     * Returns HIDDEN when there are no paths, or when any path fails the removable kinds and statuses
     * or is a working copy root. ENABLED is returned only when every path passes.
     */
    @Override
    public CommandVisibility getVisibility(FileStateCache state) {
        if (state.getPaths().isEmpty()) {
            return CommandVisibility.HIDDEN;
        } else {
            Iterator i = state.getPaths().iterator();

            Path path;
            // The loop ends with HIDDEN at the first path that fails the checks or is a
            // working-copy root; getting past the last path means every path passed.
            do {
                if (!i.hasNext()) {
                    return CommandVisibility.ENABLED;
                }

                path = (Path) i.next();
                if (!state.getFileState(path).isInAnySet(RemoveCommand.removableNodeKinds, RemoveCommand.removableStatuses)) {
                    return CommandVisibility.HIDDEN;
                }
            } while (!state.isWorkingCopyRoot(path));

            return CommandVisibility.HIDDEN;
        }
    }

    @Override
    public void execute(FileStateCache state, CommandHub hub, InitializationListener listener, Project2 project, Logger2 log) {
        // A directories-only state makes the dialog use directory wording.
        RemoveDialog dialog = (RemoveDialog)hub.openDialog(context -> new RemoveDialog(state.getPaths().size(), state.isDirectoriesOnly(), context));
        // A null dialog means no command runs, and the two options are read only from a dialog
        // that came back.
        if (dialog != null) {
            boolean deleteLocally = dialog.isDeleteLocally();
            boolean forceRemoval = dialog.isForceRemoval();
            // Paths are resolved through state.forPaths with the hub's cache holder before the
            // command is built.
            hub.runCommand(new RemoveCommand(state.forPaths(hub.getCacheHolder()), deleteLocally, forceRemoval), CommandJob.create("Remove", true));
        }
    }
}
