/*
 * A cancellable scan that refreshes the status of the requested paths in every working copy under
 * a repository root and then acts on what the scan found. run opens an SVN session, calls scanTree
 * and disposes of the session afterwards; if memory runs out, it scans again with targets built
 * from the root's locations and warns the user. scanTree wraps the refreshPaths calls for each
 * working copy in beginScan and endScan and merges their change sets. It then offers to clean up
 * newly locked working copies, reports them as locked, or raises a degradation notification for
 * each path.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miratra.sc.application.ApplicationInfo;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LocalTreeRefresher implements CancellableTask {
    private static final Logger2 log = LoggerFactory.getLogger("talvatra.file.localtree");

    /**
     * Also serves as the CancelToken passed to scanTree; cancel sets its flag and fires a change
     * so that the scan can notice it.
     */
    private final ProgressMonitor progress;
    private final RepositoryRoot root;
    private final StatusCollector2 targets;
    private final ActionContext2 parent;
    /**
     * When true, scanTree skips refreshPaths for every working copy, so only beginScan, endScan
     * and the reporting run.
     */
    private final boolean rootOnly;
    private final SvnContext svnEnvironment;
    /**
     * May be null, as when RefreshManager.onRemoved runs a refresher directly; otherwise it is
     * handed to each ScopedState.
     */
    private final Listener2 limiter;
    private final Host context;
    private final NotificationSink notifier;
    private final RefreshFinishListener finishListener;

    public LocalTreeRefresher(RepositoryRoot root, StatusCollector2 targets, ActionContext2 parent, boolean rootOnly, SvnContext svnEnvironment, @Nullable Listener2 limiter, @NotNull Host context, @NotNull NotificationSink notifier, @Nullable RefreshFinishListener finishListener) {
        if (context == null) {
            reportNull(0);
        }
        if (notifier == null) {
            reportNull(1);
        }

        this.svnEnvironment = svnEnvironment;
        this.limiter = limiter;
        this.context = context;
        this.notifier = notifier;
        this.finishListener = finishListener;

        // Each refresher creates its own monitor, so cancelling one scan leaves other scans
        // running.
        this.progress = ProgressMonitor.create(true);

        this.rootOnly = rootOnly;
        this.root = Preconditions.checkNotNull(root);
        this.targets = Preconditions.checkNotNull(targets);
        this.parent = Preconditions.checkNotNull(parent);
    }

    @Override
    public void cancel() {
        this.progress.setCancelled(true);
        this.progress.fireChanged();
    }

    @Override
    public void run() {
        SvnSession session = this.svnEnvironment.openSession();
        try {
            try {
                scanTree(session, this.parent, this.root, this.root.getModels(), this.context, this.limiter, this.targets, this.progress, this.rootOnly, this.notifier);
            } catch (OutOfMemoryError error) {
                log.error("Scanning only root", error);
                StatusCollector2 rootTargets = new StatusCollector2();
                for (ReposLocation reposLocation : (Iterable<ReposLocation>) root.getLocations()) {
                    rootTargets.markRemoved(reposLocation.getRepoPath());
                }
                scanTree(session, this.parent, this.root, this.root.getModels(), this.context, this.limiter, rootTargets, this.progress, this.rootOnly, this.notifier);
                Dialogs.showWarning(null, "Project", "TalvaTra ran out of memory while scanning the project, so only the root directory has been scanned. " + ApplicationInfo.getHelpText() + "\n\nAlternatively, before restarting TalvaTra, you may specify to always scan only the root directory in the project settings.", null, true, this.parent);
            }
        } catch (AuthCancelledException ignored) {
            // nothing to report
        } catch (SubversionException exception) {
            // Errors that CacheException rates as ignorable are dropped; all other errors go to
            // the user through ErrorReporter.
            if (!CacheException.isIgnorable(exception)) {
                ErrorReporter.reportSvnError(exception, this.parent, log);
            }
        } finally {
            // Disposing of the session here releases it after success, after an SVN error and
            // after the out-of-memory retry.
            session.dispose();
        }

        // Reached after success, after a caught SVN error or after a cancelled authentication; a
        // null listener means no caller is waiting for completion.
        if (this.finishListener != null) {
            this.finishListener.runFinish();
        }

    }

    /**
     * The scan state is read before beginScan and handed back to endScan, so the root sees the
     * scan opened and closed. Each working copy's change set from refreshPaths is merged into one
     * result with ChangeSets.merge.
     */
    private static void scanTree(SvnSession session, ActionContext2 parent, RepositoryRoot root, WorkingCopyModels roots, Host host, Listener2 limiter, StatusCollector2 targets, CancelToken cancel, boolean rootOnly, @NotNull NotificationSink notifier) throws SubversionException {
        if (notifier == null) {
            reportNull(2);
        }

        ScanState scanState = root.getScanState();
        root.beginScan(session);


        Preconditions.checkNotNull(roots);
        ChangeSets changes = new ChangeSets();
        for (RepoPath2 repoPath : roots.getPaths()) {
            WorkingCopyModel model = Preconditions.checkNotNull(roots.get(repoPath));
            List pathsToRefresh = targets.getEntries(repoPath);
            if (rootOnly) {
                continue;
            }

            // A fresh ScopedState for each working copy ties the cancel token and the limiter to
            // that copy's refresh.
            ScopedState scanResults = new ScopedState(cancel, limiter);
            ChangeSets rootChanges = model.refreshPaths(pathsToRefresh, scanResults, scanResults, scanState, parent);
            changes = ChangeSets.merge(changes, rootChanges);
        }

        // endScan and fireScanFinished run even when rootOnly skipped every refresh, and they run
        // before any dialog or notification.
        root.endScan(session, scanState);
        root.fireScanFinished();


        // This one set feeds both the offer to clean up locks and the locked report.
        Set newLockedAndDegraded = new HashSet(changes.getEntries());
        Boolean cleanupSucceeded = cleanUpLocks(newLockedAndDegraded, host, targets, parent);

        // null means no clean-up was offered (an empty set, more than one target path, or a target
        // other than the whole root), so the set is shown as locked. TRUE means a clean-up was
        // started and degradation reporting is skipped. FALSE means the user declined, so no lock
        // dialog appears but degradation is still reported.
        if (cleanupSucceeded == null) {
            reportLocked(newLockedAndDegraded, parent);
        } else if (Boolean.TRUE.equals(cleanupSucceeded)) {
            return;
        }

        // Paths already in the locked set are removed, so only the remaining paths get a
        // degradation notice.
        Set newDegraded = new HashSet(changes.getExtras());
        newDegraded.removeAll(newLockedAndDegraded);
        reportDegradation(newDegraded, host, notifier);
    }

    /**
     * Asks only when the refresh targeted exactly one repo path whose only entry is the root at
     * infinite depth. For example, targets holding just (ROOT, INFINITY) for one working copy
     * qualify, while a single file entry returns null without asking.
     */
    @Nullable
    private static Boolean cleanUpLocks(Set newlyLockedOrDegraded, Host host, StatusCollector2 expectedLockFolder, ActionContext2 context) {
        if (newlyLockedOrDegraded.isEmpty()) {
            return null;
        } else {
            Set paths = expectedLockFolder.getPaths();
            if (paths.size() != 1) {
                return null;
            } else {
                List nodes = expectedLockFolder.getEntries((RepoPath2) paths.iterator().next());
                if (!nodes.equals(Collections.singletonList(new Entry(FileKey.ROOT, Depth3.INFINITY)))) {
                    return null;
                } else if (!Dialogs.confirm(null, "Refresh", "Do you want to clean up working copy locks?", "Working copies are locked while SVN operations are performed. Locks may remain if an SVN operation has been interrupted.\n\nIf you are sure there are currently not other SVN operations accessing this working copy, you may choose to clean up the working copy now.", "Clean Up", true, context)) {
                    return false;
                } else {
                    // Sorted with RepoPathComparator2, so the operation gets its paths in a stable
                    // order.
                    List pathsToCleanUp = Lists.sorted(newlyLockedOrDegraded, RepoPathComparator2.INSTANCE);
                    CommandPerformer.execute(host, new CleanUpOperation(pathsToCleanUp), CleanUpOperation.getInfo());
                    return true;
                }
            }
        }
    }

    private static void reportLocked(Set newlyLocked, ActionContext2 context) {
        showDialog(newlyLocked, "Refresh", "Working copy is locked.", "is", "are", "locked", "Resolve possible problems, then invoke Modify|Clean Up for the affected working copy.", context);
    }

    /**
     * Each notice is keyed by the file path, so a path that already has an open notice in the sink
     * gets no second one.
     */
    private static void reportDegradation(@NotNull Set degraded, @NotNull Host host, @NotNull NotificationSink notifier) {
        if (degraded == null) {
            reportNull(3);
        }

        if (host == null) {
            reportNull(4);
        }

        if (notifier == null) {
            reportNull(5);
        }

        Iterator iterator = degraded.iterator();

        while (true) {
            while (iterator.hasNext()) {
                RepoPath2 repoPath = (RepoPath2) iterator.next();
                Path filePath = repoPath.toFilePath();
                String notificationId = "refresh-performance-degradation-" + filePath;
                if (!notifier.contains(notificationId)) {
                    // The current time in milliseconds is passed as the info argument.
                    Notification notification = new CleanUpNotification(notificationId, String.valueOf(System.currentTimeMillis()), "Possible working copy performance degradation detected.", NotificationType.WARNING, notifier.getList(), true, notifier.getCallback(), filePath, host, repoPath, notifier);
                    notifier.add(filePath, notification);
                }
            }

            return;
        }
    }

    /**
     * Builds, for example, "The following working copy is locked:", then one sorted path per line,
     * then the footer; with two paths the text reads "working copies are locked". An empty set
     * shows nothing.
     */
    private static void showDialog(Set paths, String title, String subject, String itemVerbSing, String itemVerbPlur, String descVerb, String footerText, ActionContext2 context) {
        if (!paths.isEmpty()) {
            StringBuilder text = new StringBuilder();
            text.append("The following ");
            if (paths.size() == 1) {
                text.append("working copy ");
                text.append(itemVerbSing);
            } else {
                text.append("working copies ");
                text.append(itemVerbPlur);
            }

            text.append(" ");
            text.append(descVerb);
            text.append(":");
            text.append("\n");
            Iterator iterator = Lists.sorted(paths, RepoPathComparator2.INSTANCE).iterator();

            while (iterator.hasNext()) {
                RepoPath2 delegate = (RepoPath2) iterator.next();
                text.append("\n");
                text.append(delegate.toFilePath());
            }

            text.append("\n\n");
            text.append(footerText);
            Dialogs.showError(null, title, subject, text.toString(), false, context);
        }
    }

    // Reports a null argument passed for a @NotNull parameter.
    private static void reportNull(int index) {
        Object[] args = new Object[1];
        switch(index) {
            case 1:
                args[0] = "7";
                break;
            case 2:
                args[0] = "9";
                break;
            case 3:
                args[0] = "0";
                break;
            case 4:
                args[0] = "1";
                break;
            case 5:
                args[0] = "2";
                break;
            default:
                args[0] = "6";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", args);
        throw new IllegalArgumentException(message);
    }
}
