/*
 * Background task that brings the log cache for one URL up to date. It opens the cache for the URL
 * and path, then runs the cache's update with the task's progress and cancel token.
 * LogCacheManager.update starts it.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

final class UpdateLogCacheTask extends StatusTask {
    private final SvnUrl url;
    private final SvnUrl path;
    private final LogCacheStore2 cacheStore;

    public UpdateLogCacheTask(@NotNull SvnUrl url, SvnUrl path, @NotNull SvnContext context, @NotNull LogCacheStore2 cacheStore, @NotNull ActionContext2 actionContext) {
        super(context, actionContext);
        if (url == null) {
            throwNullArgument(0);
        }

        if (context == null) {
            throwNullArgument(1);
        }

        if (cacheStore == null) {
            throwNullArgument(2);
        }

        if (actionContext == null) {
            throwNullArgument(3);
        }

        this.url = url;
        // path has no null check and goes to openLogCache as given.
        this.path = path;
        this.cacheStore = cacheStore;
    }

    @Override
    protected TaskResult execute(SvnSession session, ErrorHandler progress, CancelToken cancelToken) throws SubversionException {
        progress.setText(Strings.localize("Updating Log Cache"));
        // Marking the task cancellable before the update lets a long refresh be stopped through
        // the token.
        cancelToken.setCancellable(true);
        LogCacheService logCache = this.cacheStore.openLogCache(this.url, this.path, session, this.getActionContext(), true, true, true);
        logCache.update(this.url, session, progress, cancelToken);
        return null;
    }

    /**
     * Converts the check index into the constructor's parameter position, skipping the unchecked
     * path: 0 is url, 1 is context at 2, 2 is cacheStore at 3, and 3 is actionContext at 4.
     */
    private static void throwNullArgument(int index) {
        Object[] arguments = new Object[1];
        switch (index) {
            case 1:
                arguments[0] = "2";
                break;
            case 2:
                arguments[0] = "3";
                break;
            case 3:
                arguments[0] = "4";
                break;
            default:
                arguments[0] = "0";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", arguments);
        throw new IllegalArgumentException(message);
    }
}
