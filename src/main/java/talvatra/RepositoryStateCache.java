/*
 * Caches status maps by path for a short time and can watch the working copy so that changes drop
 * stale entries. getStatus, putStatus and eviction are synchronized on the cache. Each lookup
 * restarts a 5-second repeating timer whose ticks evict entries stored more than 10 seconds
 * earlier, and the timer is stopped whenever the cache becomes empty. Removing an entry resets its
 * monitor, if it has one.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RepositoryStateCache {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.server");
    private final Map entries = new HashMap();
    private final PeriodicTask expiryTimer;
    private final CoreMonitor context;

    public RepositoryStateCache(CoreMonitor context) {
        this.context = context;
        // With a 5000 ms repeating interval and a 10000 ms age limit, a stored entry is evicted on
        // the first tick that comes after it turns 10 seconds old, as long as the timer is
        // running.
        this.expiryTimer = new CacheExpiryTimer(this, 5000L, true);
    }

    @Nullable
    public synchronized Map getStatus(@NotNull Path path) {
        CacheEntry entry = (CacheEntry)this.entries.get(path);
        // The restart happens on hits and misses alike, and it re-arms the timer after
        // removeEntries has stopped it.
        this.expiryTimer.restart();
        return entry != null ? entry.getMap() : null;
    }

    /**
     * Entries are stored under key, while the watcher resolves changed paths against root, so the
     * two need not be the same path.
     */
    public synchronized void putStatus(@NotNull Path key, @NotNull Map status, @NotNull Path root, boolean watch) {
        VirtualMonitor monitor = null;
        if (watch) {
            // Any change below the root invalidates the cached entries of the changed path and its parent.
            monitor = RefreshController2.create(root, this.context, (changed, start, end) -> {
                Path changedPath = root.resolve(changed.getRelativePath());
                // The callback is not invoked through the synchronized methods, so it takes the
                // cache lock itself before changing the map.
                synchronized (this) {
                    this.removeEntries(Collections.singleton(changedPath));
                    // A path with no parent, such as a file system root, drops only its own entry.
                    if (changedPath.getParent() != null) {
                        this.removeEntries(Collections.singleton(changedPath.getParent()));
                    }
                }

            });
        }

        CacheEntry entry = new CacheEntry(status, System.currentTimeMillis(), root, monitor);
        this.entries.put(key, entry);
    }

    final synchronized void evictExpired() {
        // Example: at time 20000 the threshold is 10000, so an entry stamped 9999 is evicted and
        // one stamped 10000 stays.
        long threshold = System.currentTimeMillis() - 10000L;
        Set expired = new HashSet();
        // Keys are collected into a copy first and removed afterward, so the map is not modified
        // while it is iterated.
        Iterator iterator = (new HashSet(this.entries.keySet())).iterator();

        while(iterator.hasNext()) {
            Path path = (Path)iterator.next();
            CacheEntry entry = (CacheEntry)this.entries.get(path);
            if (entry.getTimestamp() < threshold) {
                expired.add(path);
            }
        }

        this.removeEntries(expired);
    }

    /**
     * Paths without an entry are skipped. A failed monitor reset is logged and the remaining paths
     * are still processed. Callers hold the cache lock.
     */
    private void removeEntries(Set paths) {
        Iterator iterator = paths.iterator();

        while(iterator.hasNext()) {
            Path path = (Path)iterator.next();
            CacheEntry entry = (CacheEntry)this.entries.remove(path);
            VirtualMonitor monitor = entry != null ? entry.getTimer() : null;
            if (monitor != null) {
                try {
                    monitor.reset();
                } catch (IOException e) {
                    LOG.error(e, e);
                }
            }
        }

        // Stopping the timer once nothing is cached avoids idle ticks; it is restarted only by
        // restart in getStatus.
        if (this.entries.isEmpty()) {
            this.expiryTimer.stop();
        }

    }
}
