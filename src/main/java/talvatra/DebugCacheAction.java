package talvatra;


/**
 * Development action that shows the statistics of the repository cache. The cache keeps no
 * statistics, so the action stays disabled.
 */
public final class DebugCacheAction extends AbstractProgressTask {
    public DebugCacheAction(final Object cacheStatistics) {
        setEnabled(false);
    }

    @Override
    protected void execute() {
    }

    @Override
    protected boolean computeEnabled() {
        return false;
    }
}
