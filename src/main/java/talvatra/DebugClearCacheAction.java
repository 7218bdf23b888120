package talvatra;


/**
 * Development action that clears the statistics of the repository cache. The cache keeps no
 * statistics, so the action stays disabled.
 */
public final class DebugClearCacheAction extends DisabledAction {
    public DebugClearCacheAction(final Object cacheStatistics) {
    }
}
