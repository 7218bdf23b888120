package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs one background task at a time for a window, shows its state in the window, and defers
 * UI work asked for while a task runs until it has finished. Used on the UI thread.
 */
class TaskRunner {

    private final TabHost host;
    private final boolean showProgress;
    private final boolean deferWhileRunning;
    private final Executor executor;
    private final List<Runnable> deferred = new ArrayList<>();

    private boolean started;
    /**
     * Counts started tasks; a finishing task whose number is no longer current was superseded or
     * stopped, and its end is not reported.
     */
    private int generation;
    @Nullable
    private String message;
    @Nullable
    private Image icon;

    TaskRunner(@NotNull TabHost host, boolean showProgress, boolean deferWhileRunning, @NotNull Executor executor) {
        this.host = host;
        this.showProgress = showProgress;
        this.deferWhileRunning = deferWhileRunning;
        this.executor = executor;
    }

    public void start() {
        ApplicationContext.assertUiThread();
        started = true;
    }

    public void stop() {
        ApplicationContext.assertUiThread();
        started = false;
        generation++;
        message = null;
        icon = null;
        deferred.clear();
    }

    public boolean isRunning() {
        return message != null;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public Image getIcon() {
        return icon;
    }

    /**
     * Runs the task in the background; a task started meanwhile replaces this one in the
     * window's display.
     */
    public void startTask(@NotNull String message, @Nullable Image icon, @NotNull Runnable task, boolean displayDefaultView) {
        ApplicationContext.assertUiThread();
        if (!started) {
            return;
        }
        final int taskGeneration = ++generation;
        this.message = message;
        this.icon = icon;
        onStateChanged(displayDefaultView);
        executor.execute(() -> {
            try {
                task.run();
            } finally {
                ApplicationContext.runLater(() -> finished(taskGeneration, displayDefaultView));
            }
        });
    }

    /**
     * Runs the UI work later, once no task runs any more, unless the owner is gone by then.
     */
    public void run(@NotNull Object owner, @NotNull Runnable work) {
        final Runnable guarded = () -> ApplicationContext.runLater(work, owner);
        if (deferWhileRunning && isRunning()) {
            deferred.add(guarded);
        } else {
            guarded.run();
        }
    }

    protected void onStateChanged(boolean displayDefaultView) {
        if (showProgress) {
            host.showTaskState(message, displayDefaultView);
        }
    }

    private void finished(int taskGeneration, boolean displayDefaultView) {
        if (taskGeneration != generation) {
            return;
        }
        message = null;
        icon = null;
        onStateChanged(displayDefaultView);
        final List<Runnable> work = new ArrayList<>(deferred);
        deferred.clear();
        work.forEach(Runnable::run);
    }
}
