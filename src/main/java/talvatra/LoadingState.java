package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The merge information that a revision graph loads in the background: the caches the load fills,
 * and whether a load has started since the last reset.
 */
public final class LoadingState implements MergeInfoCaches {
    private final MergeInfoCache mergeInfoCache = new MergeInfoCache(null);
    private final MergeInfoCache historyCache = new MergeInfoCache(null);
    private boolean active;

    /**
     * Whether a load works with the caches, so that the graph must not rely on what it built
     * before.
     */
    public synchronized boolean isActive() {
        return active;
    }

    /**
     * Forgets everything loaded; the next load starts afresh.
     */
    public synchronized void reset() {
        active = false;
        mergeInfoCache.clear();
        historyCache.clear();
    }

    @Override
    @NotNull
    public synchronized MergeInfoCache getMergeInfoCache() {
        active = true;
        return mergeInfoCache;
    }

    @Override
    @NotNull
    public synchronized MergeInfoCache getHistoryCache() {
        active = true;
        return historyCache;
    }
}
