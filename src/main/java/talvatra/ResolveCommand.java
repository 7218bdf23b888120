/*
 * Exposes resolving as the registered "resolve" command: getVisibility decides from the cached
 * file states whether it shows and is enabled, and execute asks for the accept choice in a dialog
 * and runs a ResolveOperation over the cached paths.
 */
package talvatra;

import java.nio.file.Path;
import java.util.List;

public final class ResolveCommand implements Command {
	public static void register(CommandServer registry) {
		registry.registerCommand("resolve", new ResolveCommand(), Strings.localize("Resolve"), "Revert");
	}

	private ResolveCommand() {
	}

	@Override
	public CommandVisibility getVisibility(FileStateCache cache) {
		if (cache.getPaths().isEmpty()) {
			return CommandVisibility.HIDDEN;
		}
		if (!cache.isFilesOnly() && !cache.isDirectoriesOnly()) {
			return CommandVisibility.HIDDEN;
		}

		// Each path must be conflicted, resolvable or hidden, else the command is hidden. Example:
		// two conflicted files without local status give ENABLED; if one has local status the
		// result is DISABLED.
		boolean allUnlocked = true;
		for (Path path : (List<Path>) cache.getPaths()) {
			FileState state = cache.getFileState(path);
			if (!state.isInAnySet(ResolveOperation.conflictFlags, ResolveOperation.resolvableStatuses) && !state.isHidden()) {
				return CommandVisibility.HIDDEN;
			}
			allUnlocked &= !state.hasLocalStatus();
		}

		return allUnlocked ? CommandVisibility.ENABLED : CommandVisibility.DISABLED;
	}

	@Override
	public void execute(FileStateCache cache, CommandHub hub, InitializationListener progress, Project2 context, Logger2 parent) {
		List paths = cache.forPaths(hub.getCacheHolder());

		final ResolveOperation preparer;

		// Directories get a depth and accept choice; files always use depth EMPTY and a file
		// dialog with all choices enabled but no conflict paths. A null dialog ends the command
		// without running anything.
		if (cache.isDirectoriesOnly()) {
			ResolveDirectoryDialog dialog = (ResolveDirectoryDialog) hub.openDialog(actionContext -> new ResolveDirectoryDialog(
					true,
					hub.getStatusView(),
					actionContext));
			if (dialog == null) {
				return;
			}
			Depth3 depth = dialog.getDepth();
			ConflictFileKind acceptChoice = dialog.getAcceptChoice();

			preparer = new ResolveOperation(paths, depth, acceptChoice, hub.getCacheHolder());
		} else {
			ResolveFileDialog dialog = (ResolveFileDialog) hub.openDialog(actionContext -> new ResolveFileDialog(true, null, null, null, null, actionContext));
			if (dialog == null) {
				return;
			}
			ConflictFileKind acceptChoice = dialog.getAcceptChoice();

			preparer = new ResolveOperation(paths, Depth3.EMPTY, acceptChoice, hub.getCacheHolder());
		}

		hub.runCommand(preparer, CommandJob.create("Resolve", true));
	}
}
