package talvatra;


/**
 * Development action that shows the statistics of the repository cache. The cache keeps no
 * statistics, so the action stays disabled.
 */
public final class DebugCacheAction extends DisabledAction {
    public DebugCacheAction(final Object cacheStatistics) {
    }
}
