package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a task on the thread that runs this, with the progress sink and the cancel state of whoever
 * started it, and hands what the task leaves to do to the UI thread.
 */
final class TaskRunnable implements Runnable {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.task");

    @NotNull
    private final Task task;
    @NotNull
    private final ErrorHandler progress;
    @NotNull
    private final CancelToken cancelToken;
    @Nullable
    private final TaskCallback callback;
    /**
     * The window or monitor the task runs for; results and failures are shown over it.
     */
    @Nullable
    private final Object owner;
    /**
     * The progress of the window the task runs for, which is reset once the task has ended.
     */
    @Nullable
    private final ProgressHandle handle;

    /**
     * @param callback told when the task starts and ends, and asked whether it is cancelled
     * @param monitor  the progress display of the window the task runs for
     */
    TaskRunnable(@NotNull Task task, @NotNull ErrorHandler progress, @NotNull TaskCallback callback, @Nullable ProgressHandler monitor) {
        this.task = task;
        this.progress = progress;
        this.callback = callback;
        this.cancelToken = new CancelToken() {
            @Override
            public boolean isCancelled() {
                return callback.isCancelled();
            }
        };
        this.owner = monitor;
        this.handle = null;
    }

    /**
     * @param handle   asked whether the task is cancelled
     * @param listener where failures of the task are reported
     */
    TaskRunnable(@NotNull Task task, @NotNull ErrorHandler progress, @NotNull ProgressHandle handle, @Nullable ExceptionListener listener) {
        this.task = task;
        this.progress = progress;
        this.callback = null;
        this.cancelToken = new CancelToken() {
            @Override
            public boolean isCancelled() {
                return handle.isCancelled();
            }
        };
        this.owner = listener;
        this.handle = handle;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onProgress(true);
        }
        try {
            final TaskResult result = task.run(progress, cancelToken);
            if (result != null && !cancelToken.isCancelled()) {
                // A task of a window's queue is tracked: its window is that of the task it tracks.
                final Task inner = task instanceof TrackedTask ? ((TrackedTask) task).getTask() : task;
                final ActionContext2 context = inner instanceof StatusTask ? ((StatusTask) inner).getActionContext() : null;
                ApplicationContext.runLater(() -> result.execute(context), context != null ? context : owner);
            }
        }
        catch (CancellationException e) {
            LOG.debug("Cancelled " + Describer.describe(task));
        }
        catch (RuntimeException e) {
            LOG.error("Task " + Describer.describe(task) + " failed", e);
            Dialogs.showError(null, "Error", "An internal error has occurred.", e.getMessage(), true, owner);
        }
        finally {
            // The window's status and progress bar end with the task, as after a command: on the UI
            // thread, after the result queued above.
            if (handle != null) {
                ApplicationContext.runLater(handle::reset);
            }
            if (callback != null) {
                callback.onProgress(false);
                callback.onDone();
            }
        }
    }
}
