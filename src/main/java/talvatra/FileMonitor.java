/*
 * Turns file-system change events into status-cache invalidations on a worker thread. onChange
 * stamps each path with the next number from timestampSource, stores it in pending and wakes the
 * worker. execute then handles one pending path per pass: it schedules a low-priority working-copy
 * refresh for wc.db changes, drops admin tmp, lock and admin-directory entries, or marks the path
 * obsolete and restarts the flush timer. The static counters are guarded by monitor and let other
 * threads compare events received with paths processed.
 */
package talvatra;

import java.io.IOException;
import java.util.Set;

final class FileMonitor extends WorkerThread implements ChangeListener {
    private static final Logger2 log = LoggerFactory.getLogger("statuscache.filemonitor");
    private static final String dirPrefix = SvnAdminDirectory.ADMIN_DIRECTORY_NAME + '/';
    private static final String wcDbPrefix = SvnAdminDirectory.ADMIN_DIRECTORY_NAME + "/wc.db/";
    private static final String lockPrefix = SvnAdminDirectory.ADMIN_DIRECTORY_NAME + "/lock/";
    private static final String tmpPrefix = SvnAdminDirectory.ADMIN_DIRECTORY_NAME + "/tmp";

    public static final Object monitor = new Object();
    private static long eventCount = 0;
    private static long processedCount = 0;

    public static long getEventCount() {
        synchronized (monitor) {
            return eventCount;
        }
    }

    public static long getProcessedCount() {
        synchronized (monitor) {
            return processedCount;
        }
    }
    
    private final StatusCache2 cacheWriter;
    private final CacheLayout timestampSource;
    private final StatusCache3 flusher;
    private final RefreshScheduler2 listener;
    private final PathMap pending = new PathMap();
    private final PeriodicTask flushTimer;

    public FileMonitor(StatusCache2 cacheWriter, CacheLayout timestampSource, StatusCache3 flusher, RefreshScheduler2 listener) {
        super("File Monitor");
        this.cacheWriter = cacheWriter;
        this.timestampSource = timestampSource;
        this.flusher = flusher;
        this.listener = listener;
        // The flush timer gets this monitor and 1000L, starts at construction, and is restarted
        // after every cache change in execute.
        flushTimer = new FlushTask(this, 1000L, false);
        flushTimer.start();
    }

    @Override
    public void onChange(PathEvent event) {
        synchronized (monitor) {
            ++eventCount;
        }

        // The stamp is taken outside the lock, so pending is held only for the map update.
        final Revision2 timestamp = timestampSource.nextNumber();
        synchronized (pending) {
            pending.put(RepoPath.fromFsPath(event.getPath()), timestamp);
            pending.notifyAll();
        }
    }

    @Override
    protected void execute() {
        while (true) {
            RepoPath path = null;
            Revision2 change = null;
            synchronized (pending) {
                while (pending.isEmpty()) {
                    Sleeper.waitOn(pending);
                }

                // The lock is released after one path is taken, so onChange is not blocked while
                // the cache is updated for that path.
                final PathSet2 paths = pending.toPathSet();
                path = paths.iterator().next();
                change = (Revision2) pending.remove(path);
            }

            if (path == null) {
                continue;
            }

            // For a path ending in the admin wc.db entry, two getParent steps lead to the
            // directory that holds the admin directory. That directory is refreshed, and the cache
            // itself is not touched.
            if (RefreshScheduler2.refreshOnWcDbChange && path.getLowerPath().endsWith(wcDbPrefix)) {
                final RepoPath parentPath = path.getParent();
                final RepoPath grandParentPath = (parentPath != null) ? parentPath.getParent() : null;
                if (grandParentPath != null) {
                    listener.schedule(new RefreshTarget(grandParentPath, true), Priority.LOW);
                }
                synchronized (monitor) {
                    ++processedCount;
                    monitor.notifyAll();
                }
                continue;
            }

            if (isIgnored(path)) {
                synchronized (monitor) {
                    ++processedCount;
                    monitor.notifyAll();
                }
                continue;
            }

            // Failures are logged so the loop keeps running and the path still counts as processed
            // below.
            try {
                cacheWriter.markObsolete(path, change);
                flusher.invalidate();
                listener.degradeTargets(path);
                flushTimer.restart();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }

            // notifyAll wakes threads waiting on monitor for processedCount to advance.
            synchronized (monitor) {
                ++processedCount;
                monitor.notifyAll();
            }
        }
    }

    final void flushDatabase() {
        try {
            log.debug("Flushing database");
            cacheWriter.flushRefresh(false);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * The prefixes are matched against the lowercased path.
     */
    private boolean isIgnored(RepoPath path) {
        final String value = path.getLowerPath();
        return value.contains(tmpPrefix) || value.endsWith(dirPrefix) || value.endsWith(lockPrefix);
    }
}
