/*
 * Command that gathers lock information for one path and hands it to a LockInfoListener. perform
 * reads the path's status and its svn:needs-lock property through the session. It then returns a
 * TaskResult that calls the listener with the target, the computed lock state, the repository lock
 * and the needs-lock flag.
 */
package talvatra;

import lombok.SneakyThrows;
import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.Status;

public final class LockInfoTask implements CommandBody {

    private final RepoPath2 target;
    private final LockInfoListener callback;

    public LockInfoTask(final RepoPath2 target, final LockInfoListener callback) {
        this.target = target;
        this.callback = callback;
    }

    @Override
    @SneakyThrows
    public TaskResult perform(final SvnSession session, final ErrorHandler errorHandler, final CancelToken cancelToken) {
        LOGGER.info("Getting lock info for " + this.target);
        errorHandler.setText("Scanning " + this.target.getDisplayPath());

        final Status status = session.createSession().getStatus(this.target, true);
        // Without a status, the task stops with a CacheException.
        if (status == null) {
            throw new CacheException("Can't determine info for " + this.target);
        }

        // The local lock's token (null when there is none) and the repository lock together decide
        // the LockStatus.
        final LockStatus lockState = SvnStatusCollector.lockStatus(
                status.getLocalLock() != null ? status.getLocalLock().getToken() : null,
                status.getReposLock(),
                true);

        final SvnProperty propertyItem = PropertyEditor.getProperty(this.target, "svn:needs-lock", Revision.WORKING, session);
        // A property with a string value counts as needing a lock; an absent property or a null
        // value does not.
        final boolean needsLock = propertyItem != null && propertyItem.getValueString() != null;
        final ReposLock reposLock = ReposLock.of(status.getReposLock());

        // All values are captured here, so the listener later receives a snapshot and needs no
        // further session access.
        return context -> LockInfoTask.this.callback.accept(LockInfoTask.this.target, lockState, reposLock, needsLock);
    }
}
