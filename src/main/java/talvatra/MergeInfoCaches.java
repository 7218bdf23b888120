package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The two caches that loading merge information fills: the svn:mergeinfo of node revisions, and
 * their natural history (the locations the node had before).
 */
public interface MergeInfoCaches {

    @NotNull
    MergeInfoCache getMergeInfoCache();

    @NotNull
    MergeInfoCache getHistoryCache();
}
