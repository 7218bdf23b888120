/*
 * Refreshes the log cache for one path, either as a background task or through the static
 * updateLogCache. execute marks the task cancellable and then passes its stored path, store,
 * incremental flag and action context to updateLogCache. updateLogCache opens the cache, shows a
 * status text and calls LogCache.rebuild with a progress listener that reports each revision and
 * checks the token when finished.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

public final class CacheUpdateTask extends StatusTask
{
    private final LogCacheStore2 logCacheStore;
    private final boolean incremental;
    private final PathRevision pathRevision;
    
    /**
     * The cache is rebuilt from the path's cached location, and pathRevision's revision is passed
     * on. RebuildAfterPromptTask fills that revision with the dialog's start revision, which is 0
     * when All was chosen.
     */
    public static void updateLogCache(final PathRevision pathRevision, final SvnSession svnSession, final ErrorHandler errorHandler, final CancelToken cancelToken, final LogCacheStore2 logCacheStore2, final Boolean incremental, final ActionContext2 actionContext2) throws SubversionException {
        final LogCache logCache = logCacheStore2.openLogCache(pathRevision.getPath(), pathRevision.getPath(), svnSession, actionContext2, true, true, false).getCache();
        final RevisionProgressListener revisionProgressListener = new RevisionProgressListener(errorHandler, cancelToken, "Updating revision");
        errorHandler.setText(Strings.localize("Querying repository"));
        logCache.rebuild(logCache.getCachedLocation(pathRevision.getPath()), new ForwardingResolver(svnSession, cancelToken), revisionProgressListener, pathRevision.getRevision(), incremental);
    }
    
    public CacheUpdateTask(final PathRevision pathRevision, @NotNull final SvnContext svnContext, final LogCacheStore2 logCacheStore, final boolean incremental, @NotNull final ActionContext2 actionContext2) {
        super(svnContext, actionContext2);
        this.pathRevision = pathRevision;
        this.logCacheStore = logCacheStore;
        this.incremental = incremental;
    }
    
    @Override
    protected TaskResult execute(final SvnSession svnSession, final ErrorHandler errorHandler, final CancelToken cancelToken) throws SubversionException {
        // The token is made cancellable before the rebuild starts, because the listener's finish()
        // checks this same token.
        cancelToken.setCancellable(true);
        updateLogCache(this.pathRevision, svnSession, errorHandler, cancelToken, this.logCacheStore, Boolean.valueOf(this.incremental), this.getActionContext());
        return null;
    }
}
