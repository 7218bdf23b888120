package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the background task of a wizard page, such as a license request: while it runs, the
 * page's input is not valid; afterwards the task's result runs on the UI thread in the wizard's
 * context.
 */
public class TaskPanel {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.wizard.task");

    @NotNull
    private final WizardStep step;
    private final boolean showProgress;
    private final boolean cancellable;
    @NotNull
    private final Executor executor;
    private boolean running;
    private volatile boolean cancelled;

    /**
     * @param showProgress whether the task's progress is shown in the wizard's title
     * @param cancellable  whether a new refresh cancels the running task
     */
    protected TaskPanel(@NotNull WizardStep step, boolean showProgress, boolean cancellable, @NotNull Executor executor) {
        this.step = step;
        this.showProgress = showProgress;
        this.cancellable = cancellable;
        this.executor = executor;
    }

    /**
     * Called on the UI thread when the page's input turns valid (no task runs) or not valid (a task
     * runs).
     */
    protected void onValidityChanged(boolean valid) {
    }

    /**
     * Brings the panel back to its idle state when its page is shown again.
     */
    public void refresh() {
        if (running && cancellable) {
            cancelled = true;
        }
        if (!running) {
            onValidityChanged(true);
        }
    }

    /**
     * Runs the task on the executor; does nothing while another task runs.
     *
     * @param title   what the task does, e.g. "Requesting license"
     * @param message what the user is asked to do meanwhile
     */
    public void runTask(@NotNull String title, @NotNull String message, @NotNull Task task) {
        ApplicationContext.assertUiThread();
        if (running) {
            return;
        }
        running = true;
        cancelled = false;
        onValidityChanged(false);
        final ErrorHandler progress = showProgress ? new ErrorHandler() {
            @Override
            public void setText(@Nullable String text) {
                LOG.debug(title + ": " + text);
            }

            @Override
            public void setProgress(long done, long total) {
            }
        } : ErrorHandler.NONE;
        LOG.info(title + " - " + message);
        executor.execute(() -> {
            TaskResult result = null;
            RuntimeException failure = null;
            try {
                result = task.run(progress, new CancelToken() {
                    @Override
                    public boolean isCancelled() {
                        return cancelled;
                    }
                });
            }
            catch (CancellationException e) {
                LOG.debug(title + " cancelled");
            }
            catch (RuntimeException e) {
                failure = e;
            }
            final TaskResult done = result;
            final RuntimeException error = failure;
            ApplicationContext.runLater(() -> finished(title, done, error));
        });
    }

    /**
     * Ends the panel's work when its window closes: the result of a running task is dropped.
     */
    public void finish() {
        cancelled = true;
    }

    private void finished(@NotNull String title, @Nullable TaskResult result, @Nullable RuntimeException failure) {
        running = false;
        onValidityChanged(true);
        if (failure != null) {
            LOG.error(title + " failed", failure);
            Dialogs.showError(null, title, title + " has failed.", failure.getMessage(), false, step.getContext());
        }
        else if (result != null && !cancelled) {
            result.execute(step.getContext());
        }
    }
}
