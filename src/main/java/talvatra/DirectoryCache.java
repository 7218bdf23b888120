/*
 * Keeps one VcsDirectory and returns it only when a lookup asks for exactly its revision. Any
 * other revision counts as a miss and drops it. With assertions enabled, each hit first checks the
 * directory's parent chain against the history.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DirectoryCache
{
    private static final Logger2 log = LoggerFactory.getLogger("sc.vcs.model");
    private DirectoryHistory history;
    private VcsDirectory cached;
    private long hits;
    private long misses;

    public DirectoryCache()
    {
    }

    public void setHistory(DirectoryHistory pHistory) {
        history = pHistory;
    }

    public void setCached(@NotNull VcsDirectory pCached) {
        cached = pCached;
    }

    @Nullable
    public VcsDirectory lookup(@NotNull FileKey revision) {
        // The debug line fires when the total is a multiple of 10000, which includes the first
        // lookup, when both counters are 0.
        if (log.isDebugEnabled() && (hits + misses) % 10000L == 0L)
            log.debug("Cache hits: " + hits + ", fails: " + misses);
        if (cached != null && cached.getRevision().equals(revision)) {
            VcsDirectory o = cached;
            if (WorkingCopyModel.assertionsEnabled)
                verifyChain(o);
            hits++;
            return cached;
        } else {
            misses++;
            // A miss drops the held directory, so a later lookup of that same revision also misses
            // until setCached is called again.
            cached = null;
            return null;
        }
    }

    public void clear() {
        cached = null;
    }

    /**
     * Recurses to the root before checking, so parent links are checked from the top down. The
     * root must be the history's current directory, which needs setHistory to have been called
     * first.
     */
    private void verifyChain(VcsDirectory directory) {
        VcsDirectory parent = directory.getParent();
        if (parent == null) {
            Preconditions.check(history.getCurrent() == directory);
            return;
        } else {
            verifyChain(parent);
            Preconditions.check(parent.copySubdirectories().contains(directory));
            return;
        }
    }
}
