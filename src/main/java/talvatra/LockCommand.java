package talvatra;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of the &quot;Lock&quot; command.
 */
public final class LockCommand implements Command
{
    private final MessageEditorFactory project;

    public static void register(final CommandServer commandRegistry, final RepositoryContext2 context)
    {
        commandRegistry.registerCommand("lock", new LockCommand(context), Strings.localize("Lock"), "Lock");
    }

    private LockCommand(final RepositoryContext2 context7)
    {
        this.project = context7.getSubversionClient();
    }

    /**
     * Hidden for an empty selection or any path that is not a file in a lockable status (the state
     * cache keeps a status for files only). Enabled only when every file needs a lock (the state's
     * copied flag) and is not in a tree conflict, otherwise disabled.
     */
    @Override
    public CommandVisibility getVisibility(final FileStateCache preselection)
    {
        if (preselection.getPaths().isEmpty())
        {
            return CommandVisibility.HIDDEN;
        }

        boolean applyCopied = true;

        final List files = preselection.getPaths();
        for (final Iterator it = files.iterator(); it.hasNext();)
        {
            final Path file = (Path) it.next();
            final FileState fileStatus = preselection.getFileState(file);

            if (!fileStatus.isInAnySet(Collections.emptySet(), LockFilesOperation.LOCKABLE_STATES))
            {
                return CommandVisibility.HIDDEN;
            }

            applyCopied &= fileStatus.isCopied() && (fileStatus.getConflictInfo() == null || !fileStatus.getConflictInfo().hasTreeConflict());
        }

        return applyCopied ? CommandVisibility.ENABLED : CommandVisibility.DISABLED;
    }

    @Override
    public void execute(
            final FileStateCache preselection,
            final CommandHub context,
            final InitializationListener initializationListener,
            final Project2 projectData,
            final Logger2 logger)
    {
        // Only file selections are locked; anything else silently does nothing.
        if (!preselection.isFilesOnly())
        {
            return;
        }

        final LockDialog dialog = (LockDialog) context.openDialog(error5 -> new LockDialog(project, error5));
        // A null dialog means the user cancelled.
        if (dialog == null)
        {
            return;
        }

        final String message = dialog.getComment();
        final boolean force = dialog.isStealLocks();
        final boolean withData = dialog.isBreakLocks();

        context.runCommand(new LockFilesOperation(preselection.forPaths(context.getCacheHolder()), message, force, withData, null, context
            .getCacheHolder()), CommandJob.create("Lock", true));
    }
}
