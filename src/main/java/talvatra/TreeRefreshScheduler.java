/*
 * Single-slot runner for local tree scans. scheduleScan merges targets into pendingTargets and
 * calls start; createTask turns the gathered targets into one LocalTreeRefresher and clears them,
 * so requests that arrive during a scan are folded into the next one. One Listener2 limiter is
 * passed to every scan, and wake and flush pause and resume it around SVN operations.
 */
package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

final class TreeRefreshScheduler extends AsyncTaskRunner {
    private final Listener2 limiter;
    private final SvnEnvironmentFactory environmentProvider;
    private final NotificationSink notifier;
    private final CacheSettings settings;
    private final Host context;
    private StatusCollector2 pendingTargets;
    private boolean wakeRequested;
    private RefreshFinishListener finishListener;

    public TreeRefreshScheduler(CacheSettings settings, Host context, SvnEnvironmentFactory environmentProvider, Executor executor, @NotNull NotificationSink notifier) {
        super(executor);
        // Built with 2; this same limiter instance serves every scan from this scheduler.
        this.limiter = new Listener2(2);
        if (notifier == null) {
            reportNull(0);
        }

        this.settings = settings;
        this.context = context;
        this.environmentProvider = environmentProvider;
        this.notifier = notifier;
    }

    /**
     * Returns null when nothing is pending or when no root is open; in the second case
     * pendingTargets is kept for a later attempt.
     */
    protected LocalTreeRefresher createScan() {
        if (this.pendingTargets != null && !this.pendingTargets.isEmpty()) {
            ActionContext2 context = this.context.getActionContext();
            RepositoryRoot root = this.context.getRoot();
            if (root == null) {
                return null;
            } else {
                LocalTreeRefresher scan = new LocalTreeRefresher(root, this.pendingTargets, context, this.settings.isRefreshOnlyFromCache(), this.environmentProvider.createSvnEnvironment(), this.limiter, this.context, this.notifier, this.finishListener);
                this.pendingTargets = null;
                return scan;
            }
        } else {
            return null;
        }
    }

    public void wake() {
        synchronized(this) {
            this.wakeRequested = true;
        }

        this.limiter.pause(0);
    }

    /**
     * Resumes only if wake was called since the last flush, and clears that request, so a flush
     * with no wake before it leaves the limiter alone.
     */
    public void flush() {
        boolean wake;
        synchronized(this) {
            wake = this.wakeRequested;
            this.wakeRequested = false;
        }

        if (wake) {
            this.limiter.resume(0);
        }

    }

    public synchronized void scheduleScan(StatusCollector2 targets, RefreshFinishListener callback) {
        if (this.pendingTargets == null) {
            this.pendingTargets = new StatusCollector2();
        }

        this.pendingTargets.mergeFrom(targets);

        // The callback reaches only a scan created inside this start call; if a scan is already
        // running, start returns, and the next scan is built after finishListener has been reset
        // to null.
        this.finishListener = callback;
        this.start();
        this.finishListener = null;
    }

    @Override
    protected CancellableTask createTask() {
        return this.createScan();
    }

    // Reports a null argument passed for a @NotNull parameter.
    private static void reportNull(int index) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "4");
        throw new IllegalArgumentException(message);
    }
}
