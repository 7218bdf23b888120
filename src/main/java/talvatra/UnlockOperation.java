/*
 * Unlocks files in a working copy. Each file target is queued directly, and each directory target
 * is scanned with a status walk whose LockedPathCollector adds locked files to the queue,
 * resolving them through the shared context field. The collected paths are then unlocked in one
 * session call, with the break-locks flag passed through.
 */
package talvatra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UnlockOperation implements CommandExecutor
{
    public static final Set UNLOCKABLE_KINDS = new HashSet(SvnNodeKind.UNLOCKABLE);

    private final List targets;
    private final boolean breakLocks;

    final SourceUrl context;
    public static final Set UNLOCKABLE_STATES = new HashSet(LockStates.UNLOCKABLE);

    public UnlockOperation(final List targets2, final boolean breakLocks, final SourceUrl loc)
    {
        this.targets = targets2;
        this.breakLocks = breakLocks;
        this.context = loc;
    }


    @Override
    public TaskResult perform(final SvnSession session,
                                  final ActionContext actionContext, 
                                  final ActionProgress progress, 
                                  final ErrorHandler handler, 
                                  final CancelToken provider)
    {
        Set files = new HashSet();
        final Set forCommit = new HashSet();

        for (Iterator it = targets.iterator(); it.hasNext();)
        {
            final ReposLocation target = (ReposLocation) it.next();

            // File targets go into both sets: files may be narrowed by the repository lock query
            // below, while forCommit holds what is unlocked.
            if (target.isFile())
            {
                files.add(target.getRepoPath());
                forCommit.add(target.getRepoPath());
            }
            else
            {
                log.info("Scanning for locked files in " + target);

                final LockedPathCollector handlers = new LockedPathCollector(this, forCommit);
                WorkingCopy.runStatusWithFilter(target.getPath(), false, Depth3.INFINITY, handlers, session, StatusOptions.DEFAULT);
            }
        }

        // keep only those files which are locked in the repository
        if (breakLocks)
        {
            for (Iterator it = targets.iterator(); it.hasNext();)
            {
                final ReposLocation target = (ReposLocation) it.next();
                if (target.isDirectory())
                {

                    // For each directory target the files set is reduced to paths that hold a lock
                    // in the repository below that directory, as returned by LockScanner.getLocks.
                    final Map locks = LockScanner.getLocks(target.getRepoPath(), session, provider);
                    files.retainAll(locks.keySet());
                    
                }

            }

            forCommit.addAll(files);

        }

        log.info("Unlocking " + forCommit + " (breakLocks=" + breakLocks + ")");

        // When nothing was collected, no unlock session is started.
        if (forCommit.isEmpty())
        {
            return null;
        }

        // The session is created only at this point, from an operation started on the action
        // context with the error handler and cancel token.
        final SvnOperations phsession = session.createSession(actionContext
            .startOperation(handler, provider));
        phsession.unlock(forCommit, breakLocks);

        return null;
    }

}
