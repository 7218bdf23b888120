package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The state of a running piece of work: whether it runs and whether it was cancelled, with a
 * stop task that cancels it. The stop task is enabled only while stoppable work runs.
 */
public final class ProgressIndicator {
    private final boolean stoppable;
    private final AbstractProgressTask task;
    private volatile boolean cancelled;
    private volatile boolean running;

    public ProgressIndicator() {
        this(false);
    }

    /**
     * @param stoppable whether the stop task may cancel the work while it runs
     */
    public ProgressIndicator(final boolean stoppable) {
        this.stoppable = stoppable;
        this.task = new AbstractProgressTask("Stop") {
            @Override
            protected void execute() {
                setCancelled(true);
            }

            // A window that updates all its actions (the repository browser on each selection)
            // must not enable it outside running work.
            @Override
            protected boolean computeEnabled() {
                return stoppable && running && !cancelled;
            }
        };
        task.setEnabled(false);
    }

    /**
     * The task that stops the work.
     */
    @NotNull
    public AbstractProgressTask getTask() {
        return task;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(final boolean cancelled) {
        this.cancelled = cancelled;
        if (cancelled) {
            task.setEnabled(false);
        }
    }

    public void start() {
        running = true;
        task.setEnabled(stoppable && !cancelled);
    }

    /**
     * Reports that the work made progress, which means it runs; starts the indicator if it is not
     * running yet.
     */
    public void step() {
        if (!running) {
            start();
        }
    }

    public void stop() {
        running = false;
        task.setEnabled(false);
    }

    /**
     * Back to the state before the first start: not running and not cancelled.
     */
    public void reset() {
        stop();
        cancelled = false;
    }
}
