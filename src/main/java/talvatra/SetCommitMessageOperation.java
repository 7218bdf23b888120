/*
 * Writes a new commit message as the svn:log property of a revision and then keeps the local log
 * cache and the listener in step. The text is normalized to LF line endings and encoded as UTF-8,
 * then set through a repository session opened at the root URL. If the URL has a log cache, the
 * cache is rebuilt from that revision; the user is asked first when the cache is far ahead. The
 * listener is notified last, and the task returns null.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import java.io.UnsupportedEncodingException;

import org.jetbrains.annotations.NotNull;

final class SetCommitMessageOperation extends StatusTask {
    private final PathRevision target;
    private final String message;
    private final CommitMessageListener listener;
    private final LogCacheStore2 logCache;

    public SetCommitMessageOperation(@NotNull SvnContext ctx, @NotNull ActionContext2 queue,
                                     @NotNull PathRevision target, String message,
                                     @NotNull CommitMessageListener listener, LogCacheStore2 logCache) {
        super(ctx, queue);

        this.target = target;
        this.listener = listener;
        this.message = message;
        this.logCache = logCache;
    }

    @Override
    protected TaskResult execute(final SvnSession outerSession, final ErrorHandler handler,
                                   final CancelToken provider) throws SubversionException {
        LOG.debug("Setting commit message of " + target + " to '" + message + "'");

        // Only CRLF pairs are converted; a lone CR is kept as it is.
        String set = message.replace("\r\n", "\n");

        SvnUrl url = target.getPath();
        long rev = target.getRevision();

        final RepositoryAccess access = outerSession.openRepository(RepositoryQueries.getRootUrl(url, outerSession),
                provider);

        byte[] bytes;
        try {
            // The Java platform requires UTF-8 support, so this exception is not expected in
            // practice.
            bytes = set.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CacheException(e);
        }

        access.setRevisionProperty(rev, "svn:log", null, bytes);

        if (logCache.isCached(url)) {
            LogCacheService logCache = this.logCache.openLogCache(
                    url, url, outerSession, getActionContext(), true, true,
                    true);
            
            // The cache is addressed by the URL's latest form, which is also used for the rebuild
            // target below.
            SvnUrl repositoryUrl = logCache.toLatestUrl(url, outerSession);
            
            boolean update = true;
            
            // Far behind the cached head, the user decides whether the rebuild is worth it.
            if (logCache.resolveRevision(repositoryUrl, outerSession) > rev + 100) {
                // Example: a change at revision 500 with the resolved revision at 650 exceeds 600,
                // so the user is asked; at 580, the cache is rebuilt without asking.
                update = Dialogs.confirm(null, "Rebuild Log Cache", "Do you now want to rebuild the log cache?",
                            "The log cache for " + repositoryUrl.getRawUrl() + " has " +
                            "to be rebuilt starting with revision " + rev + ".",
                        "Rebuild", false, getActionContext());
            }
            
            if (update) {
                PathRevision target = new PathRevision(repositoryUrl, rev);
                CacheUpdateTask.updateLogCache(target, outerSession, handler, provider, this.logCache, null, getActionContext());
            }
        }

        // Runs whether or not the cache was rebuilt, including when the user declined.
        listener.commitMessageChanged(rev, handler, provider);

        return null;
    }
}
