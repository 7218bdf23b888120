/*
 * Batches file-change notifications for one root directory and turns them into calls to the
 * subclass's refresh. Changes arrive through fileChanged or the static notifyFileChanged and are
 * merged per FileKey under lock; a DelayedTimer then calls refreshPending, which either postpones
 * or takes and clears the pending changes and calls refresh outside the lock. Each constructed
 * controller stays in the static controllers list until dispose, and start creates its watcher on
 * the executor. When both locks are needed, the list lock is taken first and a controller's lock
 * second.
 */
package talvatra;

import com.sun.management.OperatingSystemMXBean;
import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;
import com.miratra.util.io.WriterUtils;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RefreshController implements FileChangeListener {
    /**
     * All registered controllers, guarded by synchronizing on the list itself; readers copy it
     * before iterating, so work on a controller runs without the list lock.
     */
    static final List controllers = new ArrayList<>();
    static final Logger2 log = LoggerFactory.getLogger("smartgit.refresh.controller");
    private static final long calmDownDelayMillis =
            Preferences.getInt("fileMonitor.calmDownDelayMillis", 100, Integer.MAX_VALUE, 1000);
    private static final long maxDelayMillis =
            Preferences.getInt("fileMonitor.maxDelayMillis", 100, Integer.MAX_VALUE, 60_000);
    /**
     * getSystemCpuLoad reports a fraction from 0 to 1, so the percent setting is scaled to match:
     * 25 becomes 0.25.
     */
    private static final double maxSystemLoadPercent =
            Preferences.getInt("fileMonitor.maxSystemLoadLimitPercent", 0, 100, 25) / 100D;
    private static final boolean renewTimerOnFrameActivation =
            Preferences.getBoolean("fileMonitor.renewTimerOnFrameActivation", false);
    static final PropDescriptor refreshOnShellActivationProp;
    static final PropDescriptor forceRecursiveProp;
    /**
     * Read once at class initialization, so every controller's decision on CPU sampling uses the
     * same value.
     */
    private static final boolean analyzeSystemLoadProp;

    static {
        refreshOnShellActivationProp = new @QPropDescB(key = "fileMonitor.refreshOnShellActivation", def = true, needsRestart = false,
                desc = "Determines whether to refresh on frame activation.") RefreshOnShellActivationProp();
        forceRecursiveProp = new @QPropDescB(key = "fileMonitor.refreshOnShellActivation.forceRecursive", def = false, needsRestart = false,
                desc = "Determines whether to forcefully refresh the entire working copy on frame activation " +
                        "(requires `fileMonitor.refreshOnShellActivation` to be set).") ForceRecursiveRefreshProp();
        analyzeSystemLoadProp =
                new @QPropDescB(key = "fileMonitor.analyzeSystemLoad", def = true,
                        desc = "If this is set to `false` the refreshing will not be aborted for to high system load.") AnalyzeSystemLoadProp().getValue();

        // Only activations with a null otherShell go on to renew timers and start the activation
        // timer.
        final ShellListener activationListener = (otherShell, activeShell) -> {
            if (otherShell != null) {
                log.debug("Ignoring activation change from other internal shell");
                return;
            }
            if (renewTimerOnFrameActivation) {
                PeriodicTask.cancelAll();
                // List lock first, then each controller's lock, the same order dispose keeps by
                // releasing the controller lock before touching the list.
                synchronized (RefreshController.controllers) {
                    for (final RefreshController controller : (List<RefreshController>) RefreshController.controllers) {
                        synchronized (controller.lock) {
                            controller.createTimer();
                        }
                    }
                }
            }

            final int[] periods = {5};

            final PeriodicTask timer = new ActivationTimer(false, periods);
            RefreshController.log.debug("Starting frame activation timer");
            timer.setDelay(100);
            timer.start();
        };

        ApplicationContext.runLater(() -> ApplicationContext.addActivationListener(activationListener));
    }

    /**
     * Guards modifications, timer, watcher, disposed, pauseCount and the time and CPU samples.
     */
    final Object lock = new Object();
    private final Path root;
    final CoreMonitor config;
    private final ActivityChecker activityChecker;
    private final Executor executor;
    /**
     * Pending changes since the last collectModifications, FileKey to merged Depth3; repeated
     * changes to one key are merged, not queued.
     */
    private final Map modifications = new HashMap<>();
    private final OperatingSystemMXBean osBean;
    private PeriodicTask timer;
    @Nullable
    VirtualMonitor watcher;
    private boolean disposed;
    /**
     * Below zero means timer-driven refreshes are held back; resume lowers it and suspend raises
     * it.
     */
    private int pauseCount;
    private long lastChangeMillis;
    /**
     * Starts at 0, so the first shouldFire check finds maxDelayMillis exceeded and skips the
     * calm-down wait.
     */
    private long lastRefreshMillis;
    private long lastCpuSampleMillis;
    private double cpuLoad;

    /**
     * Sends a change to every registered controller except those in skip; findNode gives the key
     * relative to that controller's root, and null makes it skip that controller. It iterates a
     * copy, so registerChange runs without the list lock held.
     */
    public static void notifyFileChanged(final Path path, final Depth3 changes, final RefreshController... skip) {
        final List controllers;
        synchronized (RefreshController.controllers) {
            controllers = new ArrayList<>(RefreshController.controllers);
        }
        final Set skippedControllers = skip.length > 0 ? new HashSet<>(Arrays.asList(skip)) : Collections.emptySet();

        for (final RefreshController controller : (List<RefreshController>) controllers) {
            if (skippedControllers.contains(controller)) {
                continue;
            }

            final FileKey relativePath = VirtualMonitor.findNode(controller.root, path, FileKey.ROOT);
            if (relativePath == null) {
                continue;
            }

            synchronized (controller.lock) {
                controller.registerChange(relativePath, changes);
            }
        }
    }

    /**
     * Calls refreshPending(true) on each controller, bypassing pause, activity, calm-down and CPU
     * checks; disposed controllers and those with nothing pending do nothing.
     */
    public static void refreshAll() {
        final List controllers;
        synchronized (RefreshController.controllers) {
            controllers = new ArrayList<>(RefreshController.controllers);
        }

        for (final RefreshController controller : (List<RefreshController>) controllers) {
            controller.refreshPending(true);
        }
    }

    @NotNull
    public static Path resolveTriggerDirectory(@NotNull final Path root, @NotNull final Path triggerDirectory) {
        Path triggerDirectoryInRoot = triggerDirectory;
        if (!WriterUtils.isSameFileSystem(root, triggerDirectoryInRoot)) {
            RefreshController.log.warn(
                    "Suggested trigger directory " + triggerDirectoryInRoot
                            + " is on a different file system than root " + root
                            + " -- resetting trigger directory to root itself.");
            triggerDirectoryInRoot = root;
        }
        return triggerDirectoryInRoot;
    }


    /**
     * Joins the controllers list last, after timer and osBean are set. The OS bean is looked up
     * only when analyzeSystemLoadProp is true, and a failed lookup leaves it null, which turns off
     * the CPU check.
     */
    protected RefreshController(@NotNull final Path root, @NotNull final CoreMonitor config, @NotNull final ActivityChecker activityChecker, @NotNull final Executor executor) {
        this.root = root;
        this.config = config;
        this.activityChecker = activityChecker;
        this.executor = executor;

        createTimer();

        OperatingSystemMXBean osBean = null;
        if (RefreshController.analyzeSystemLoadProp) {
            try {
                osBean = ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class);
            } catch (final Exception e) {
                RefreshController.log.error(e.getMessage(), e);
            }
        }
        this.osBean = osBean;

        synchronized (RefreshController.controllers) {
            RefreshController.controllers.add(this);
        }
    }


    /**
     * Called without the lock held, with the changes collected since the last refresh;
     * refreshPending never passes an empty set.
     */
    protected abstract void refresh(Set entries);


    /**
     * Called by start on the executor with the lock held; a null result leaves watcher unset, so a
     * later start tries again.
     */
    @Nullable
    protected abstract VirtualMonitor createWatcher(@NotNull Path root, @NotNull CoreMonitor config, @NotNull FileChangeListener listener);


    @Override
    public void fileChanged(@NotNull final FileKey relativePath, @NotNull final Depth3 details, final long detectionTimeMillis) {
        synchronized (lock) {
            registerChange(relativePath, details);
        }
    }

    public void resume() {
        synchronized (lock) {
            pauseCount--;
        }
    }


    /**
     * Requires pauseCount below zero and raises it by one; only when it reaches zero are the
     * pending changes returned and cleared. Example: after two resume calls the count is -2; the
     * first suspend returns an empty set, the second returns the collected changes.
     */
    public Set suspend() {
        final Set result;

        synchronized (lock) {
            Assert.assertTrue(pauseCount < 0);
            pauseCount++;
            if (pauseCount < 0) {
                result = Collections.emptySet();
            } else {
                result = collectModifications();
            }
        }

        return result;
    }

    /**
     * Creates the watcher asynchronously; nothing happens once a watcher exists or after dispose,
     * so repeated calls create at most one.
     */
    public void start() {
        executor.execute(() -> {
            synchronized (lock) {
                if (watcher != null || disposed) {
                    return;
                }

                try {
                    // lets the compiler accept the IOException handler below
                    if (false) {
                        throw (IOException) null;
                    }
                    watcher = createWatcher(root, config, RefreshController.this);
                } catch (final IOException e) {
                    RefreshController.log.error(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Resets and drops the watcher, then sets disposed, after which registerChange and
     * refreshPending ignore this controller; a second call does nothing.
     */
    public void dispose() {
        executor.execute(() -> {
            synchronized (lock) {
                if (disposed) {
                    return;
                }

                if (watcher != null) {
                    try {
                        watcher.reset();
                    } catch (final IOException e) {
                        RefreshController.log.error(e.getMessage(), e);
                    }
                    watcher = null;
                }

                disposed = true;
            }
            // Deregistered after the controller's lock is released, since the list's lock comes
            // first (see the frame activation listener).
            synchronized (RefreshController.controllers) {
                RefreshController.controllers.remove(RefreshController.this);
            }
        });
    }

    private void createTimer() {
        // The timer calls refreshPending(false), so each firing goes through the pause and
        // shouldFire checks.
        timer = new DelayedTimer(() -> refreshPending(false), 1000L, false);
    }


    /**
     * Merges with the key's earlier Depth3 (null for a new key) and stamps lastChangeMillis for
     * the calm-down check; the timer is restarted only when idle, so a burst of changes does not
     * keep pushing it back.
     */
    private void registerChange(@NotNull final FileKey relativePath, final Depth3 details) {
        synchronized (lock) {
            if (disposed) {
                return;
            }

            RefreshController.log.trace(() -> "Register file changed: " + relativePath + " (" + details + ") [" + root + "]");

            modifications.put(relativePath,
                    Depth3.merge(
                            (Depth3) modifications.get(relativePath),
                            details));

            lastChangeMillis = System.currentTimeMillis();

            if (!timer.isRunning()) {
                log("Starting timer");
                timer.restart();
            }
        }
    }

    /**
     * force skips the pause and shouldFire checks; otherwise a refusal restarts the timer to retry
     * later. refresh runs after the lock is released, so changes arriving meanwhile restart the
     * stopped timer and wait for the next round.
     */
    private void refreshPending(final boolean force) {
        final Set entries;

        synchronized (lock) {
            if (disposed) {
                log("Controller is disposed");
                return;
            }
            if (!force && (pauseCount < 0 || !shouldFire())) {
                log("Restarting timer: " + force + ", " + pauseCount);
                timer.restart();
                return;
            }

            log("Stopping timer " + Describer.describe(timer));
            timer.stop();

            log("Populate and clear modifications");
            if (RefreshController.log.isTraceEnabled()) {
                for (final FileKey relativePath : (List<FileKey>) Lists.sorted(modifications.keySet(),
                        NodeFilter.COMPARATOR)) {
                    RefreshController.log.trace("  " + relativePath + " (" + modifications.get(relativePath) + ") [" + root + "]");
                }
            }
            entries = collectModifications();

            // Set even when nothing was pending, which starts a new maxDelayMillis window.
            lastRefreshMillis = System.currentTimeMillis();

            if (entries.isEmpty()) {
                log("Nothing to refresh");
                return;
            }
        }
        refresh(entries);
    }


    /**
     * Caller must hold lock; turns each key and its merged Depth3 into an Entry and empties the
     * map.
     */
    @NotNull
    private Set collectModifications() {
        final Set entries = new HashSet<>();
        for (final FileKey relativePath : (Set<FileKey>) modifications.keySet()) {
            final Depth3 details = (Depth3) modifications.get(relativePath);
            entries.add(new Entry(relativePath, details));
        }
        modifications.clear();

        return entries;
    }

    /**
     * Checks activity, then calm-down, then pending count, then CPU load. Example with a calm-down
     * delay of 1000 ms: a change at 10000 and a check at 10800 give false, unless the last refresh
     * was more than maxDelayMillis before 10800.
     */
    private boolean shouldFire() {
        if (!activityChecker.isActive()) {
            log("No change notification: disabled while inactive.");
            return false;
        }

        final long now = System.currentTimeMillis();
        final int modificationCount = modifications.size();

        final boolean needsCalmDown =
                now <= lastChangeMillis + RefreshController.calmDownDelayMillis;
        final boolean needsForcedRefresh = now > lastRefreshMillis + RefreshController.maxDelayMillis;

        if (needsCalmDown && !needsForcedRefresh) {
            log(
                    "No change notification: need to waiting for calm down first (" + modificationCount +
                            " events in the past " + (now - lastRefreshMillis) + "ms).");
            return false;
        }

        // Checked after calm-down, so even an overdue refresh declines when the map is empty.
        if (modificationCount == 0) {
            log("No change notification: no events.");
            return false;
        }

        if (osBean != null) {
            // Samples at most about once per second and reuses the cached load in between.
            if (lastCpuSampleMillis + 1000 < now) {
                cpuLoad = osBean.getSystemCpuLoad();
                lastCpuSampleMillis = now;
            }
            // getSystemCpuLoad returns a negative value when the load is unavailable, which never
            // exceeds the limit.
            if (cpuLoad > RefreshController.maxSystemLoadPercent) {
                log("No change notification: CPU load too high (" + cpuLoad + ").");
                return false;
            }

        } else {
            cpuLoad = 0d;
        }

        log("Change notification will be fired (" + modificationCount + " events in the past " +
                (now - lastRefreshMillis) + "ms, CPU load=" + cpuLoad + ")" +
                (needsForcedRefresh ? ", forced due to time limit" : ""));
        return true;
    }

    /**
     * Debug message built lazily through a supplier, tagged with this controller's root.
     */
    private void log(final String message) {
        RefreshController.log.debug(() -> message + " [" + root + "]");
    }
}
