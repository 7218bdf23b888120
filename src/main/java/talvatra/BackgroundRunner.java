package talvatra;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a task on an executor for a window: reports its progress, keeps the window blocked while a
 * modal task runs, and hands what the task leaves to do back to the UI thread.
 */
public final class BackgroundRunner {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.task");

    @NotNull
    private final Executor executor;

    public BackgroundRunner(@NotNull final Executor executor) {
        this.executor = executor;
    }

    /**
     * Runs the task on this runner's executor for the window.
     */
    public void run(@NotNull final Task task, @NotNull final String title, @Nullable final ActionContext2 context) {
        run(task, executor, title, true, false, null, context);
    }

    public static void run(@NotNull final Task task, @NotNull final Executor executor, @NotNull final String title,
                           final boolean cancellable, final boolean modal, @Nullable final ActionContext2 context) {
        run(task, executor, title, cancellable, modal, null, context);
    }

    /**
     * @param cancellable whether the progress display may cancel the task
     * @param modal       whether the window stays disabled until the task has ended
     * @param progress    where the task reports progress (an ErrorHandler), or null for nowhere
     */
    public static void run(@NotNull final Task task, @NotNull final Executor executor, @NotNull final String title,
                           final boolean cancellable, final boolean modal, @Nullable final Object progress,
                           @Nullable final ActionContext2 context) {
        final ErrorHandler sink = progress instanceof ErrorHandler ? (ErrorHandler) progress : ErrorHandler.NONE;
        final CancelToken cancelToken = new CancelToken() {
            @Override
            public boolean isCancelled() {
                return cancellable && progress instanceof ProgressHandle && ((ProgressHandle) progress).isCancelled();
            }
        };
        final Shell shell = modal && context != null ? context.getShell() : null;
        if (shell != null && !shell.isDisposed()) {
            shell.setEnabled(false);
        }
        sink.setText(title);
        executor.execute(() -> {
            try {
                final TaskResult result = task.run(sink, cancelToken);
                if (result != null && !cancelToken.isCancelled()) {
                    ApplicationContext.runLater(() -> result.execute(context), context);
                }
            }
            catch (CancellationException e) {
                LOG.debug("Cancelled " + title);
            }
            catch (RuntimeException e) {
                LOG.error("Task " + title + " failed", e);
                Dialogs.showError(null, title, "An internal error has occurred.", e.getMessage(), true, context);
            }
            finally {
                sink.setText(null);
                if (shell != null) {
                    ApplicationContext.runLater(() -> shell.setEnabled(true), shell);
                }
            }
        });
    }
}
