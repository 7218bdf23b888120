package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.Nullable;

/**
 * Checks the working copy for modifications before running the {@link #next} command.
 */
public class WorkingCopyCheckCommand implements CommandExecutor {

    private final DirectoryNode target;
    private final CommandExecutor next;

    public WorkingCopyCheckCommand(DirectoryNode target, CommandExecutor next) {
        this.target = target;
        this.next = next;
    }

    @Override
    @Nullable
    public final TaskResult perform(SvnSession session, ActionContext listener, ActionProgress progress, ErrorHandler handler, CancelToken credentialsProvider) throws SubversionException {
        handler.setText(Strings.localize("Checking working copy for modifications"));

        try {
            // A status run over the whole tree with UNKNOWN depth; the handler receives this
            // command, so it may act on modifications it finds.
            WorkingCopy.runStatusWithFilter(target.getRepoPath().toFilePath(), true, Depth3.DEFAULT, new ModificationCheckHandler(this), session, StatusOptions.DEFAULT);
        } catch (AuthCancelledException ex) {
            // If a subclass returns false after a cancelled login, the command stops with a null
            // result and next never runs.
            if (!handleCancel(ex)) {
                return null;
            }
        }

        handler.setText(Strings.localize("Performing command"));
        // The wrapped command reports through a sub-progress of the handler with the arguments 1
        // and 10.
        return next.perform(session, listener, progress, SubProgress.create(handler, 1L, 10L), credentialsProvider);
    }

    /**
     * Decides whether to go on after the check was cancelled; by default the exception is rethrown.
     */
    protected boolean handleCancel(AuthCancelledException ex) {
        throw ex;
    }
}
