/*
 * Worker thread that refreshes cached status for queued directory targets. New targets enter
 * queues[4], and a timer moves every queue one level toward queues[0] on each tick. The loop in
 * execute only takes targets from queues[0], so a new target waits four ticks unless something
 * else covers it first. A refresh scans the directory through the Scanner and streams each status
 * into the store under one refresh revision via StatusCollector. It then marks paths the scan
 * failed on as obstructed, advances the scheduler generation and notifies listeners. The
 * low-priority thread also pauses periodically during scans.
 */
package talvatra;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

final class RefreshThread extends WorkerThread {
    /**
     * Static, so both refresh threads share this lock; it guards each thread's lastRefreshMillis.
     */
    private static final Object timeLock = new Object();
    /**
     * Both cycle lengths are read once when the class loads; a sleep cycle of 0 turns throttling
     * off.
     */
    private static final int workCycleMillis = Preferences.getInt("refresh.workCycle", 0, Integer.MAX_VALUE, 10000);
    private static final int sleepCycleMillis = Preferences.getInt("refresh.sleepCycle", 0, Integer.MAX_VALUE, 10000);

    private final Logger2 log;

    final StatusCache2 store;
    private final Scanner scanner;
    /**
     * Five queues: index 4 is where targets enter and index 0 is the only queue the worker drains.
     * The array itself is the monitor for all queue access and for waking the worker.
     */
    final List<RefreshTarget>[] queues;

    private final List<RefreshListener2> listeners = new ArrayList<>();
    private final PeriodicTask timer;
    private final boolean highPriority;

    /**
     * Target the worker loop is running, or null while it waits. Direct refreshTarget calls leave
     * it unchanged. enqueue checks it so that a target already covered by the running refresh is
     * not queued again.
     */
    private RefreshTarget current;
    /**
     * Time of the last refresh start or throttle sleep, read by throttle to decide when to pause.
     */
    private long lastRefreshMillis;

    public RefreshThread(boolean highPriority, StatusCache2 store, Scanner scanner) {
        super("Refresh Thread (" + (highPriority ? "high" : "low") + ")");
        this.highPriority = highPriority;
        this.log = LoggerFactory.getLogger("statuscache.refresher." + (highPriority ? "high" : "low"));
        this.store = store;
        this.scanner = scanner;
        queues = new List[5];
        for (int i = 0; i < queues.length; i++) {
            queues[i] = new ArrayList();
        }
        // The timer calls raisePipes on each tick once signal has started it.
        this.timer = new RefreshTimer(this, 300, false);
        // The high-priority thread runs at normal thread priority and the low-priority thread at
        // minimum priority.
        setPriority(highPriority ? Thread.NORM_PRIORITY : Thread.MIN_PRIORITY);
    }

    @Override
    protected void execute() {
        while (true) {
            synchronized (queues) {
                current = null;
                // The wait is inside a loop, so a wakeup with queues[0] still empty just waits
                // again; raisePipes notifies after moving targets.
                while (queues[0].isEmpty()) {
                    Sleeper.waitOn(queues);
                }
                // The target is taken under the lock but refreshed outside it, so enqueue and
                // degrade can run during the scan. An IOException is logged and the loop
                // continues.
                current = queues[0].remove(0);
            }
            try {
                refreshTarget(current);
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns null if the path is not a directory or the scan never reported it as a directory.
     * Returns Depth3.EMPTY if the scan reported it as IGNORED, and Depth3.IMMEDIATES otherwise.
     */
    @Nullable
    public Depth3 refreshTarget(RefreshTarget target) throws IOException {
        // Queued targets covered by this one are dropped before the scan, because this refresh
        // makes them redundant.
        removeQueued(target);

        Path path = target.getPath().toFsPath();
        if (!Files.isDirectory(path)) {
            return null;
        }

        // At debug level the caller's stack trace is logged on a single line, which shows who
        // asked for each refresh.
        if (log.isDebugEnabled()) {
            StringWriter writer = new StringWriter();
            PrintWriter trace = new PrintWriter(writer);
            new Exception().printStackTrace(trace);
            trace.flush();

            log.debug("Refreshing '" + path + "' (recursive=" + target.isRecursive() + "): " + writer.toString().replace("\r\n", "\n").replace("\r", "\n").replace("\n", " "));
        }

        // A refresh start counts as the start of a work cycle for throttle.
        synchronized (timeLock) {
            lastRefreshMillis = System.currentTimeMillis();
        }

        // A single-element array lets StatusCollector increment a count this method reads
        // afterwards.
        final int[] counter = { 0 };
        Revision2 revision = store.beginRefresh();
        List<Path> pendingPaths = new ArrayList<>();
        Set<PathString> visited = new HashSet<>();
        Set<PathString> changed = new HashSet<>();
        // Each status goes through StatusCollector into the store under this revision. Paths the
        // scan could not report are gathered in pendingPaths, and scanned holds the roots whose
        // report succeeded.
        List<Path> scanned = scanner.scan(path, target.isRecursive(), new StatusCollector(this, counter, visited, changed, revision, pendingPaths));
        store.endRefresh(revision, path, target.isRecursive(), changed);
        // The scan's revision is closed and flushed before any failed paths are handled.
        store.flushRefresh(true);

        if (!scanned.isEmpty() && target.isRecursive()) {
            log.info("Recursively refresh " + counter[0] + " states for in " + scanned);
        }

        // Each failed path is stored as an unversioned, obstructed directory under a second
        // revision. Each one gets its own batch and endRefresh call, and all are then flushed
        // once.
        if (pendingPaths.size() > 0) {
            revision = store.beginRefresh();
            for (Path invalidPath : pendingPaths) {
                log.info("Invalidating " + invalidPath);

                FileStatus2 status = FileStatus2.of(invalidPath, NodeKind2.DIR, NodeStatus.OBSTRUCTED, ConflictState.UNCHANGED, false, false, NodeOrigin.UNVERSIONED);
                store.applyRefreshBatch(revision, Collections.singletonList(status));
                store.endRefresh(revision, invalidPath, target.isRecursive(), changed);
            }
            store.flushRefresh(false);
        }

        // The generation advances and listeners are notified after every scan, whether or not
        // anything changed. Listeners run while the listener lock is held, so addListener blocks
        // until they finish.
        RefreshScheduler2.advanceGeneration();
        synchronized (this.listeners) {
            for (RefreshListener2 listener : listeners) {
                listener.notifyRefreshed();
            }
        }

        // The result is decided from the sets the collector filled during the scan, keyed by the
        // lower node of the scanned path.
        PathString node = RepoPath.fromFsPath(path).getLowerNode();
        if (!visited.contains(node)) {
            return null;
        } else if (changed.contains(node)) {
            return Depth3.EMPTY;
        } else {
            return Depth3.IMMEDIATES;
        }
    }

    /**
     * Returns false without queuing when the running target or any queued target already covers
     * the new one. For example, a queued recursive /a covers a new non-recursive /a, but a queued
     * non-recursive /a does not cover a new recursive /a.
     */
    public boolean enqueue(RefreshTarget target) {
        synchronized (queues) {
            if (current != null && covers(current, target)) {
                return false;
            }
            for (List<RefreshTarget> queue : queues) {
                for (RefreshTarget entry : queue) {
                    if (covers(entry, target)) {
                        return false;
                    }
                }
            }

            // Queued targets that the new one covers are removed first, so the new target replaces
            // them.
            removeQueued(target);
            log.trace("Adding target " + target + " to schedule-queue.");
            // New targets always start at the last queue and wait the full four ticks.
            queues[4].add(target);
            signal();
            return true;
        }
    }

    public void addListener(RefreshListener2 listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Moves every target in queues 0 to 3 back to queues[4], restarting its wait, when its path
     * equals the given path or it is recursive and its path is a prefix of the given one.
     */
    public void degrade(RepoPath path) {
        synchronized (queues) {
            for (int i = 0; i < 4; i++) {
                for (Iterator<RefreshTarget> iterator = queues[i].iterator(); iterator.hasNext(); ) {
                    RefreshTarget target = iterator.next();
                    // Targets that match neither condition are left where they are.
                    if (!target.getPath().getLowerNode().equals(path.getLowerNode())
                            && !(target.getPath().getLowerNode().isPrefixOf(path.getLowerNode(), true) && target.isRecursive())) {
                        continue;
                    }

                    log.trace("Degrading target " + target + " to last pipe.");
                    iterator.remove();
                    queues[4].add(target);
                    signal();
                }
            }
        }

        // Only the low-priority thread, and only with background refresh on, also schedules a
        // non-recursive refresh of the parent; a path without a parent schedules nothing.
        if (RefreshScheduler2.backgroundRefresh && !highPriority) {
            RepoPath parent = path.getParent();
            if (parent != null) {
                enqueue(new RefreshTarget(parent, false));
            }
        }
    }

    /**
     * Starts the periodic timer so that raisePipes will move queued targets toward queues[0].
     */
    private void signal() {
        synchronized (queues) {
            timer.start();
        }
    }

    /**
     * Removes every entry that the given target covers from all five queues, including entries
     * equal to it.
     */
    private void removeQueued(RefreshTarget target) {
        synchronized (queues) {
            for (List<RefreshTarget> queue : queues) {
                for (Iterator<RefreshTarget> iterator = queue.iterator(); iterator.hasNext(); ) {
                    RefreshTarget entry = iterator.next();
                    if (covers(target, entry)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Called on each timer tick. A target added to queues[4] reaches queues[0] after four calls.
     */
    final void raisePipes() {
        synchronized (queues) {
            boolean keepTimerOff = true;

            // Queues are moved in ascending order, so each target moves exactly one level per
            // call; queues[0] keeps its entries and gains those of queues[1].
            for (int pipe = 1; pipe <= 4; pipe++) {
                List<RefreshTarget> source = queues[pipe];
                List<RefreshTarget> sink = queues[pipe - 1];
                for (RefreshTarget entry : source) {
                    log.trace("Raising target " + entry + " to pipe " + (pipe - 1));
                    sink.add(entry);
                    keepTimerOff = false;
                }
                source.clear();
            }

            // Wakes the worker even when nothing moved; the loop in execute waits again if
            // queues[0] is still empty.
            queues.notifyAll();

            // The timer is started again only if some target moved in this call.
            if (!keepTimerOff) {
                timer.start();
            }
        }
    }

    /**
     * Called for each status the collector handles. On the low-priority thread with a nonzero
     * sleep cycle, it sleeps for sleepCycleMillis once workCycleMillis have passed since the last
     * refresh start or sleep. For example, with both set to 10000, a long scan alternates about 10
     * s of work with 10 s of sleep.
     */
    final void throttle() {
        if (highPriority || sleepCycleMillis == 0) {
            return;
        }

        synchronized (timeLock) {
            if (System.currentTimeMillis() < lastRefreshMillis + workCycleMillis) {
                // didn't work long enough
                return;
            }
        }

        // An interrupt only cuts the sleep short; it is swallowed, and the clock is still reset
        // below.
        try {
            log.debug("Going to sleep for " + sleepCycleMillis + " to alleviate the system ...");
            Thread.sleep(sleepCycleMillis);
        } catch (InterruptedException e) {
            // ignore
        }

        synchronized (timeLock) {
            lastRefreshMillis = System.currentTimeMillis();
        }
    }

    /**
     * Returns true when running outer makes inner unnecessary: either the two paths match through
     * PathSet2 and outer is recursive or inner is not, or outer is recursive and
     * isAncestorOf(inner, true) holds. Two equal targets always cover each other.
     */
    private static boolean covers(RefreshTarget outer, RefreshTarget inner) {
        PathSet2 paths = new PathSet2();
        paths.add(outer.getPath());
        if (!paths.contains(inner.getPath())) {
            // potentially still covered, in case the outer target is recursive
        } else if (outer.isRecursive() || !inner.isRecursive()) {
            return true;
        }
        return outer.isRecursive() && outer.getPath().isAncestorOf(inner.getPath(), true);
    }
}
