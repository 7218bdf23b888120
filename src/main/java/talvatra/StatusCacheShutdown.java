/*
 * Shutdown hook, registered by StatusCacheMain, that only logs "Shutdown." to the statuscache
 * logger when it runs.
 */
package talvatra;

class StatusCacheShutdown extends ShutdownHook {
    final StatusCacheMain main;

    StatusCacheShutdown(StatusCacheMain main, String shutdown) {
        super(shutdown);
        this.main = main;
    }

    @Override
    protected void shutdown() {
        LoggerFactory.getLogger("statuscache").info("Shutdown.");
    }
}
