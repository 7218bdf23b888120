package talvatra;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Runs tasks of a view one after another on an executor, reporting progress to the view's monitor
 * and telling the subclass when it is busy.
 */
public abstract class BackgroundWorker {
    private final Executor executor;
    private final CancelHandler cancelHandler;
    private final Object runLock = new Object();
    private final AtomicInteger pending = new AtomicInteger();

    protected BackgroundWorker(@NotNull final Executor executor, @NotNull final CancelHandler cancelHandler) {
        this.executor = executor;
        this.cancelHandler = cancelHandler;
    }

    @NotNull
    protected abstract ProgressMonitor getMonitor();

    /**
     * Called on the submitting thread before a task is handed to the executor.
     */
    protected abstract void onStart();

    /**
     * Called on the worker thread after a task has ended, also when it failed.
     */
    protected abstract void onFinish();

    public abstract boolean isDisposed();

    /**
     * Told when the first task starts (true) and when the last queued task has finished (false).
     */
    public void setBusy(final boolean busy) {
    }

    /**
     * Queues the task; with cancelRunning the task that is running now is cancelled first.
     */
    protected final void submit(@NotNull final Task task, final boolean cancelRunning) {
        final boolean first = pending.getAndIncrement() == 0;
        if (cancelRunning && !first) {
            getMonitor().setCancelled(true);
        }
        if (first) {
            setBusy(true);
        }
        onStart();
        executor.execute(() -> run(task));
    }

    /**
     * Ends the busy state once no task is left, unless the view is gone.
     */
    protected final void notifyFinished() {
        if (pending.get() == 0 && !isDisposed()) {
            setBusy(false);
        }
    }

    private void run(@NotNull final Task task) {
        final ProgressMonitor monitor = getMonitor();
        synchronized (runLock) {
            // Tasks run one at a time, so a cancel request only reaches the task it was meant for.
            monitor.setCancelled(false);
            monitor.begin();
            try {
                if (!isDisposed()) {
                    final TaskResult result = task.run(cancelHandler, new CancelToken() {
                        @Override
                        public boolean isCancelled() {
                            return monitor.isCancelled() || isDisposed();
                        }
                    });
                    // What the task leaves to do runs on the UI thread, as a task runner's does.
                    if (result != null && !monitor.isCancelled() && !isDisposed()) {
                        final ActionContext2 context = task instanceof StatusTask ? ((StatusTask) task).getActionContext() : null;
                        ApplicationContext.runLater(() -> result.execute(context));
                    }
                }
            } finally {
                cancelHandler.setText(null);
                monitor.end();
                pending.decrementAndGet();
            }
        }
        onFinish();
    }
}
