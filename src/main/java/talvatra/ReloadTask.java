/*
 * Background task that only tells the manager's selection listener about the manager's current
 * request, and yields no result.
 */
package talvatra;

class ReloadTask extends StatusTask {
    final LogCacheManager manager;

    ReloadTask(LogCacheManager manager, SvnContext context, ActionContext2 actionContext) {
        super(context, actionContext);
        this.manager = manager;
    }

    @Override
    protected TaskResult execute(SvnSession session, ErrorHandler progress, CancelToken cancelToken) {
        // currentRequest is read when the task runs, not when it was submitted.
        this.manager.cacheFactory.onLocationSelected(this.manager.currentRequest);
        return null;
    }
}
