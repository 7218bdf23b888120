/*
 * Registers and runs the "update" command for the selected files. getVisibility decides from each
 * file's state whether the command shows. execute asks for confirmation in an UpdateDialog, then
 * updates every selected repository path. The dialog is shown with the URL of the paths' common
 * ancestor and receives the same UpdateOptions object that execute then reads for depth and
 * revision.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UpdateCommand implements Command, RevisionFixer {
    private final RepositoryContext2 context;

    public static void register(CommandServer registry, RepositoryContext2 ctx) {
        // Registered under the "update" identifier in the "Main" group with a localized label.
        registry.registerCommand("update", new UpdateCommand(ctx), Strings.localize("Update"), "Main");
    }

    private UpdateCommand(RepositoryContext2 context) {
        this.context = context;
    }

    /**
     * HIDDEN if nothing is selected or any file is outside the skipped status/kind sets. ENABLED if
     * some selected file has no local status. Otherwise QUICK.
     */
    @Override
    public CommandVisibility getVisibility(FileStateCache fileStates) {
        if (fileStates.getPaths().isEmpty()) {
            return CommandVisibility.HIDDEN;
        }

        boolean allHaveStatus = true;
        // The first file outside the skipped sets ends the loop with HIDDEN; otherwise every file
        // is checked for a local status.
        for (Iterator it = fileStates.getPaths().iterator(); it.hasNext();) {
            Path file = (Path) it.next();

            FileState fileState = fileStates.getFileState(file);

            if (!fileState.isInAnySet(UpdateOperation.skippedStatuses, UpdateOperation.skippedKinds)) {
                return CommandVisibility.HIDDEN;
            } else if (!fileState.hasLocalStatus()) {
                allHaveStatus = false;
            }
        }

        return allHaveStatus ? CommandVisibility.QUICK : CommandVisibility.ENABLED;
    }

    @Override
    public void execute(FileStateCache fileStates, CommandHub hub, InitializationListener listener, Project2 project,
                        Logger2 log) {
        List repoPaths = fileStates.forPaths(hub.getCacheHolder());

        RepoPath2 rootPath = RepoPath2.findCommonAncestor(repoPaths);
        // If there is no common ancestor, the dialog gets no URL.
        SvnUrl url = rootPath != null ? fileStates.getEntry(rootPath.toFilePath()) : null;

        UpdateMoreContext updateContext = hub.getWorkingCopy();
        UpdateOptions updateOptions = UpdateOptions.create(fileStates.isDirectoriesOnly());
        // A declined confirmation returns before any operation is built.
        if (!hub.confirm(c -> new UpdateDialog(url, fileStates.isDirectoriesOnly(), updateOptions,
                hub.getDialogSupport(), updateContext, c))) {
            return;
        }

        NoOpFilter filterListener = new NoOpFilter();
        List items = new ArrayList();
        for (Iterator it = repoPaths.iterator(); it.hasNext();) {
            RepoPath2 path = (RepoPath2) it.next();
            // Every path gets the single depth chosen in the options, not a depth of its own.
            items.add(new UpdateTarget(path, updateOptions.getDepth()));
        }
        // This command itself is passed as the RevisionFixer for the operation.
        CommandExecutor executor = new UpdateOperation(items, updateOptions, this,
                hub.getCacheHolder(), filterListener);
        hub.runCommand(executor, CommandJob.create(UpdateAction.describeRevision(updateOptions.getRevision()), true));
    }

    @Override
    public void fixAtRevisionAndRemoteState(RepoPath2 reposPath, Depth3 depth, long revision,
                                            boolean removeConflictTempFiles) {

    }
}
