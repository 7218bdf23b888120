/*
 * Task handed to the confirmation dialogs; running it starts the dialog's scheduleRefresh write.
 */
package talvatra;

class StatusCacheRefreshAction extends BaseTask2 {

    final StatusCacheConfiguration configuration;

    StatusCacheRefreshAction(final StatusCacheConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    protected void run() {
        this.configuration.scheduleRefresh();
    }
}
