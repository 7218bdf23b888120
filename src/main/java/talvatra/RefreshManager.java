/*
 * Coordinates the status refreshes of a project's working copies. Local tree scans go through one
 * TreeRefreshScheduler, which merges the requested targets and runs LocalTreeRefresher tasks on
 * the executor. Remote-state refreshes go through a PathRefreshQueue for each path, kept in
 * pending and run on the worker executor. File events, add and remove callbacks, explicit refresh
 * calls and the periodic timer all lead into one of these two routes. lock guards scheduler and
 * pending; start or restart must run before any scheduling call, since those calls dereference
 * scheduler.
 */
package talvatra;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RefreshManager implements RefreshListener6, ResultListener, ChangeListener, ProjectListener, SvnEnvironmentFactory, Lifecycle {
    private static final Logger2 log = LoggerFactory.getLogger("talvatra.refresh.manager");

    /**
     * Guards scheduler and pending; PeriodicRefresh also takes it around refreshAll.
     */
    final Object lock = new Object();
    private final ProjectTreeView configStore;
    private final RefreshSettings refreshSettings;
    private final CacheSettings scanSettings;
    private final Host context;
    private final CredentialsProvider credentials;
    private final ProjectDefaults repositoryInfo;
    private final Executor executor;
    private final Executor workerExecutor;
    private final OfflineMode stopFlag;
    private final NotificationSink notifier;
    private final PeriodicTask refreshTimer;
    private final ExecutorTaskQueue taskQueue;
    /**
     * Holds RefreshListener5 observers and is guarded by its own monitor, not by lock.
     */
    private final List listeners = new ArrayList();
    /**
     * Maps a repo path to its PathRefreshQueue; start and restart replace it with an empty map,
     * dropping the old queues.
     */
    private Map pending = new HashMap();
    /**
     * Null until start is called, and replaced on each restart.
     */
    private TreeRefreshScheduler scheduler;
    /**
     * Set by shutdown; once it is true, scheduleRefresh no longer touches the timer.
     */
    private boolean finished;

    public RefreshManager(ProjectTreeView repository, RefreshSettings refreshSettings, CacheSettings scanSettings, Host context, CredentialsProvider credentials, ProjectDefaults repositoryInfo, Executor executor, Executor workerExecutor, OfflineMode stopFlag, @NotNull NotificationSink notifier) {
        if (notifier == null) {
            reportNull(0);
        }

        this.configStore = repository;
        this.scanSettings = scanSettings;
        this.context = context;
        this.refreshSettings = refreshSettings;
        this.credentials = credentials;
        this.repositoryInfo = repositoryInfo;
        this.executor = executor;
        this.workerExecutor = workerExecutor;
        this.stopFlag = stopFlag;
        this.notifier = notifier;
        // The timer calls back into refreshAll; scheduleRefresh sets its delay and starts or stops
        // it.
        this.refreshTimer = new PeriodicRefresh(this, true);
        this.taskQueue = new ExecutorTaskQueue(executor);
    }

    /**
     * Turns each Entry into a RepoPath2 of this working copy with the entry's depth, then merges
     * them into the scheduler's pending scan. The scan starts at once if the scheduler is idle;
     * otherwise it follows the running scan.
     */
    public void refreshLater(WorkingCopyModel delegate, List paths) {
        this.logRefresh("Refreshing " + paths + " (later)");

        StatusCollector2 targets = new StatusCollector2();
        for (Entry node : (List<Entry>) paths) {
            targets.markWithKind(new RepoPath2(node.getPath(), delegate.getWorkingCopyInfo()), node.getDepth());
        }

        synchronized (this.lock) {
            // Holding lock keeps restart from swapping the scheduler during the call.
            synchronized (this.scheduler) {
                this.scheduler.scheduleScan(targets, null);
            }
        }
    }

    @Override
    public void refreshEntries(WorkingCopyModel delegate, Collection paths) {
        // Copied into a list because refreshLater takes a List.
        this.refreshLater(delegate, new ArrayList(paths));
    }

    /**
     * A file of the project's working copies changed, e.g. by a command: its entry is scanned
     * again later; where it is gone (removed, excluded), its parent's entries are, as the scanner
     * does for a missing path. Paths outside the working copies are left alone.
     */
    @Override
    public void onChange(PathEvent event) {
        RepositoryRoot root = this.context.getRoot();
        if (root == null) {
            return;
        }

        Path path = event.getPath().toAbsolutePath().normalize();
        WorkingCopyModel delegate = root.getModels().findModel(path);
        if (delegate == null) {
            return;
        }

        // Working-copy-relative path with forward slashes; for example, root /wc and path
        // /wc/src/A.java give "src/A.java".
        String relativePath = delegate.getRootPath().toAbsolutePath().normalize().relativize(path).toString().replace(File.separatorChar, '/');
        List paths = new ArrayList();
        FileKey key = FileKey.fromString(relativePath);
        // For a deleted src/A.java this gives (src, IMMEDIATES); for src/A.java still on disk it
        // gives (src/A.java, EMPTY).
        paths.add(java.nio.file.Files.exists(path) || key.isRoot() ? new Entry(key, Depth3.EMPTY) : new Entry(key.requireParent(), Depth3.IMMEDIATES));
        this.refreshLater(delegate, paths);
    }

    /**
     * The added targets are merged into the pending scan as they are, without being built from
     * entries as refreshLater does.
     */
    @Override
    public void onAdded(StatusCollector2 targets) {
        this.logRefresh("Refreshing " + targets + " (later)");
        if (this.context.getRoot() == null) {
            return;
        }

        synchronized (this.scheduler) {
            this.scheduler.scheduleScan(targets, null);
        }
    }

    /**
     * Unlike the other handlers, this one scans synchronously on the calling thread, with a fresh
     * SVN environment, no limiter and no finish listener, so it returns only after the tree has
     * been refreshed.
     */
    @Override
    public void onRemoved(StatusCollector2 targets) {
        this.logRefresh("Refreshing " + targets + " (now)");
        RepositoryRoot root = this.context.getRoot();
        if (root == null) {
            return;
        }

        ActionContext2 parent = this.context.getActionContext();
        SvnOperationContext operationContext = this.buildEnvironment();
        LocalTreeRefresher refresher = new LocalTreeRefresher(root, targets, parent, this.scanSettings.isRefreshOnlyFromCache(), operationContext, null, this.context, this.notifier, null);
        refresher.run();
    }

    @Override
    public void initialize() {
    }

    /**
     * Cancels the running task of every path queue and pauses the scan limiter before an SVN
     * operation; the scheduler is read under lock, and wake runs after lock is released.
     */
    @Override
    public void beforeOperation(Runnable listener) {
        TreeRefreshScheduler refreshScheduler;
        synchronized (this.lock) {
            this.cancelPending();
            refreshScheduler = this.scheduler;
        }

        refreshScheduler.wake();
    }

    /**
     * flush lifts the pause only if wake was requested since the last flush; startNext then lets
     * each queue run the work that was buffered during the operation.
     */
    @Override
    public void afterOperation(Runnable listener) {
        TreeRefreshScheduler refreshScheduler;
        synchronized (this.lock) {
            refreshScheduler = this.scheduler;
        }

        refreshScheduler.flush();

        synchronized (this.lock) {
            this.resumePending();
        }
    }

    /**
     * Returns null when the platform lacks support or cache updates are turned off, so callers
     * must cope with having no watch.
     */
    @Override
    @Nullable
    public ProjectWatch createProjectWatch(@NotNull ActionContext2 downloadContext) {
        if (downloadContext == null) {
            reportNull(1);
        }

        if (Platform.isSupported() && this.scanSettings.isUpdateCache()) {
            return new ProjectWatch(this.refreshSettings, downloadContext);
        } else {
            return null;
        }
    }

    @Override
    public void updateStatusCache(@NotNull Path projectRoot, @NotNull Collection wcRoots, @NotNull Map caches, @NotNull ActionContext2 context) {
        if (projectRoot == null) {
            reportNull(2);
        }

        if (wcRoots == null) {
            reportNull(3);
        }

        if (caches == null) {
            reportNull(4);
        }

        if (context == null) {
            reportNull(5);
        }

        // With cache updates off, the request is dropped; otherwise the job runs through taskQueue
        // on the main executor.
        if (!this.scanSettings.isUpdateCache()) {
            return;
        }

        ProjectWatch cachedProject = new ProjectWatch(this.refreshSettings, context);
        StatusCacheUpdateJob job = new StatusCacheUpdateJob(projectRoot, wcRoots, caches, cachedProject);
        this.taskQueue.submit(job);
    }

    /**
     * Only cancels each queue's running task; entries still buffered are taken up when that task
     * ends.
     */
    @Override
    public void flush() {
        synchronized (this.lock) {
            this.cancelPending();
        }
    }

    @Override
    public void onChanged(WorkingCopyModel delegate, Collection entries) {
        synchronized (this.lock) {
            // Both flags come from getRemoteStateRefreshWithLocalRefresh, and lock entries are
            // added only if lock scanning is also on. With refresh on and lock scanning off,
            // entries go only to the changed buffers; with refresh off, nothing is buffered.
            this.refreshGroups(delegate, entries, this.refreshSettings.getRemoteStateRefreshWithLocalRefresh(), this.refreshSettings.getRemoteStateRefreshWithLocalRefresh() && this.refreshSettings.getRemoteStateScanLocks());
        }
    }

    /**
     * Passes the scheduler's start on to each observer as onRefreshRequested.
     */
    @Override
    public void onStart() {
        synchronized (this.listeners) {
            for (Object o : this.listeners) {
                RefreshListener5 listener = (RefreshListener5) o;
                listener.onRefreshRequested();
            }

        }
    }

    /**
     * Passes the scheduler going idle on to each observer as onRefreshScheduled.
     */
    @Override
    public void onIdle() {
        synchronized (this.listeners) {
            for (Object o : this.listeners) {
                RefreshListener5 listener = (RefreshListener5) o;
                listener.onRefreshScheduled();
            }

        }
    }

    /**
     * The action context is passed only when asking for the master password is enabled; otherwise
     * the environment gets null instead.
     */
    public SvnOperationContext buildEnvironment() {
        ActionContext2 configurator = this.refreshSettings.getAskForMasterPassword() ? this.context.getActionContext() : null;
        return this.repositoryInfo.createEnvironment(DefaultSettings.DEFAULT, (ActionContext2) configurator, this.credentials, this.context.getRepository(), this.stopFlag);
    }

    /**
     * Reports only the tree scheduler, not the path queues.
     */
    public boolean isRunning() {
        synchronized (this.lock) {
            return this.scheduler.isRunning();
        }
    }

    public ProjectTreeView getConfig() {
        return this.configStore;
    }

    /**
     * Must run before any scan is scheduled; it registers this manager as the new scheduler's
     * listener, so that onStart and onIdle reach the observers.
     */
    public void start() {
        synchronized (this.lock) {
            this.pending = new HashMap();
            this.scheduler = new TreeRefreshScheduler(this.scanSettings, this.context, this, this.executor, this.notifier);
            this.scheduler.addListener(this);
        }
    }

    /**
     * Cancels the current scan and each queue's task, then swaps in a new scheduler and an empty
     * queue map; targets still pending in the old scheduler are dropped with it.
     */
    public void restart() {
        synchronized (this.lock) {
            this.scheduler.cancelCurrent();
            this.cancelPending();
            this.pending = new HashMap();
            this.scheduler = new TreeRefreshScheduler(this.scanSettings, this.context, this, this.executor, this.notifier);
            this.scheduler.addListener(this);
        }
    }

    /**
     * The callback runs when the scan's LocalTreeRefresher finishes; after that, externals are
     * refreshed on a later application run, but only if a root still exists then.
     */
    public void refreshInitially(StatusCollector2 targets, final Runnable callback) {
        this.logRefresh("Refreshing initially " + targets);
        if (this.context.getRoot() == null) {
            return;
        }

        synchronized (this.lock) {
            this.scheduler.scheduleScan(targets, new RefreshFinishListener() {
                public void runFinish() {
                    callback.run();
                    ApplicationContext.runLater((Runnable) (new Runnable() {
                        public void run() {
                            RepositoryRoot root = RefreshManager.this.context.getRoot();
                            if (root == null) {
                                return;
                            }

                            ExternalsResolver resolver = root.getExternalsResolver();
                            resolver.refresh();
                        }
                    }));
                }
            });
        }
    }

    /**
     * Schedules every root location at INFINITY depth, which rescans all working copies in full.
     */
    public void refreshRoots() {
        this.logRefresh("Refreshing roots");
        RepositoryRoot root = this.context.getRoot();
        if (root == null) {
            return;
        }

        StatusCollector2 targets = new StatusCollector2();
        for (ReposLocation location : root.getLocations()) {
            targets.markWithKind(location.getRepoPath(), Depth3.INFINITY);
        }

        synchronized (this.lock) {
            synchronized (this.scheduler) {
                this.scheduler.scheduleScan(targets, null);
            }
        }
    }

    public void refreshDirectory(DirectoryNode node, boolean force) {
        this.logRefresh("Refreshing directory " + node.getRepoPath() + " (recurse=" + force + ")");
        if (this.context.getRoot() == null) {
            return;
        }

        StatusCollector2 targets = new StatusCollector2();
        // Without recursion the directory is scanned with its entries, not below them.
        if (force) {
            // With force, the path goes in through markAdded, the same call refreshAll uses for
            // working-copy roots.
            targets.markAdded(node.getRepoPath());
        } else {
            targets.markWithKind(node.getRepoPath(), Depth3.IMMEDIATES);
        }

        synchronized (this.scheduler) {
            synchronized (this.scheduler) {
                this.scheduler.scheduleScan(targets, null);
            }
        }
    }

    /**
     * Must run on the UI thread. When the tree is only partly scanned, each scanned directory is
     * scanned again at IMMEDIATES depth, so unscanned parts stay unscanned; otherwise, including
     * when there is no root, it falls back to refreshRoots.
     */
    public void refreshScanned() {
        ApplicationContext.assertUiThread();
        this.logRefresh("Refreshing scanned only");
        RepositoryRoot root = this.context.getRoot();
        if (root == null || !root.isPartiallyScanned()) {
            this.refreshRoots();
        } else {
            List roots = new ArrayList();

            Collection scannedRoots;
            for (WorkingCopyNode2 workingCopyTree : root.getWorkingCopies()) {
                scannedRoots = collectRoots(new ArrayList(), workingCopyTree);
                roots.addAll(scannedRoots);
            }

            StatusCollector2 targets = new StatusCollector2();
            for (Object root1 : roots) {
                DirectoryNode node = (DirectoryNode) root1;
                targets.markWithKind(node.getRepoPath(), Depth3.IMMEDIATES);
            }

            synchronized (this.lock) {
                synchronized (this.scheduler) {
                    this.scheduler.scheduleScan(targets, null);
                }
            }
        }
    }

    public void addObserver(RefreshListener5 listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    /**
     * restart re-enters lock, because Java monitors are reentrant, which cancels all work and
     * leaves a fresh idle scheduler; notifyAll wakes any thread waiting on lock.
     */
    public void shutdown() {
        synchronized (this.lock) {
            this.finished = true;
            this.restart();
            this.lock.notifyAll();
        }
    }

    /**
     * Reads an int preference bounded by 0 and Integer.MAX_VALUE, given the project's
     * getLocksAutomaticScanDelaySecs value, or uses 0 when there is no project. For example, 30
     * becomes 30000 for setDelay, while 0 stops the timer.
     */
    public void scheduleRefresh() {
        if (this.finished) {
            return;
        }

        Project2 project = this.configStore.getProject();
        int minutes = project != null ? Preferences.getInt("internal.locks.refreshSeconds", 0, 2147483647, project.getSettings().getActionSettings().getWorkingCopySettings().getLocksAutomaticScanDelaySecs()) : 0;
        int deadline = minutes * 1000;
        this.refreshTimer.setDelay(deadline);
        if (deadline == 0) {
            this.refreshTimer.stop();
        } else {
            this.refreshTimer.start();
        }
    }

    /**
     * Costs almost nothing when debug logging is off; otherwise it records the caller's stack, so
     * the log shows what triggered each refresh.
     */
    private void logRefresh(String action) {
        if (!log.isDebugEnabled()) {
            return;
        }

        String stackTrace = StackTraceFormatter.format((new Exception()).getStackTrace());
        log.debug(action + ", triggered by " + stackTrace);
    }

    /**
     * Callers hold lock, which guards the pending map that refreshPath updates. groupMatches
     * splits the entries into groups, each a repo path with its entries, and each group is
     * enqueued on that path's queue.
     */
    private void refreshGroups(WorkingCopyModel delegate, Collection entries, boolean useExternals, boolean includeLocks) {
        List targets = RemoteStateRefresher.groupMatches(delegate, entries, this.refreshSettings.getRemoteStateScanExternals());
        Iterator iterator = targets.iterator();

        while (iterator.hasNext()) {
            HitResult match = (HitResult) iterator.next();
            this.refreshPath(delegate, (RepoPath2) match.first, (Collection) match.second, useExternals, includeLocks);
        }

    }

    private void cancelPending() {
        Iterator iterator = this.pending.values().iterator();

        while (iterator.hasNext()) {
            PathRefreshQueue refreshQueue = (PathRefreshQueue) iterator.next();
            refreshQueue.cancelCurrent();
        }

    }

    private void resumePending() {
        Iterator iterator = this.pending.values().iterator();

        while (iterator.hasNext()) {
            PathRefreshQueue refreshQueue = (PathRefreshQueue) iterator.next();
            refreshQueue.startNext();
        }

    }

    /**
     * Called by PeriodicRefresh under lock. Each working copy's node info is marked with
     * markAdded, and each path's entries are enqueued with includeRemote false and includeLocks
     * true, so they reach only the dirty buffers.
     */
    final void refreshAll() {
        RepositoryRoot root = this.context.getRoot();
        if (root == null) {
            return;
        }

        WorkingCopyModels roots = root.getModels();
        if (roots == null) {
            return;
        }

        StatusCollector2 targets = new StatusCollector2();
        Iterator iterator = roots.iterator();

        while (iterator.hasNext()) {
            WorkingCopyModel delegate = (WorkingCopyModel) iterator.next();
            targets.markAdded(delegate.getNodeInfo());
        }

        for (RepoPath2 path : roots.getPaths()) {
            List targetsList = targets.getEntries(path);
            WorkingCopyModel model = Preconditions.checkNotNull(roots.get(path));
            this.refreshGroups(model, targetsList, false, true);
        }

    }

    /**
     * Does nothing when the repository is unavailable; otherwise it reuses the queue for this path
     * or creates one on first use, running on workerExecutor with this manager as its source of
     * SVN environments.
     */
    private void refreshPath(WorkingCopyModel delegate, RepoPath2 path, Collection paths, boolean useExternals, boolean includeLocks) {
        if (!this.context.getRepository().isAvailable()) {
            return;
        }

        PathRefreshQueue refreshQueue = (PathRefreshQueue) this.pending.get(path);
        if (refreshQueue == null) {
            refreshQueue = new PathRefreshQueue(delegate, path.getPath(), this, this.workerExecutor, this.stopFlag);
            this.pending.put(path, refreshQueue);
        }

        refreshQueue.enqueue(paths, useExternals, includeLocks);
    }

    /**
     * Adds each node the visitor receives that is non-null and scanned, and returns the same list
     * it was given.
     */
    private static List collectRoots(final List tree, WorkingCopyNode2 workingCopyTree) {
        workingCopyTree.visitAll(FileKey.ROOT, (node, childNames, path, parentNode) -> {
            if (node != null && node.isScanned()) {
                tree.add(node);
                return true;
            }
            return false;
        });
        return tree;
    }

    /**
     * Queues and the scheduler obtain SVN environments here, built the same way as in
     * buildEnvironment.
     */
    @Override
    public SvnContext createSvnEnvironment() {
        return this.buildEnvironment();
    }

    // Reports a null argument passed for a @NotNull parameter.
    private static void reportNull(int index) {
        Object[] args = new Object[1];
        switch(index) {
            case 1:
            case 2:
                args[0] = "0";
                break;
            case 3:
                args[0] = "1";
                break;
            case 4:
                args[0] = "2";
                break;
            case 5:
                args[0] = "3";
                break;
            default:
                args[0] = "9";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
