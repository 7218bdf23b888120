package talvatra;

import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

/**
 * Work that runs on the UI thread a delay after {@link #start()}, once or repeatedly until
 * {@link #stop()}, and never after its widget is disposed. Start and stop must be called on the UI
 * thread.
 */
public abstract class WidgetDelayedJob {
    private final int delay;
    private final boolean runOnce;
    private final Widget widget;
    private final Runnable timer = this::fire;
    private boolean scheduled;

    /**
     * @param delay milliseconds from start to the first run, and between runs when repeating
     */
    protected WidgetDelayedJob(final int delay, final boolean runOnce, @NotNull final Widget widget) {
        this.delay = delay;
        this.runOnce = runOnce;
        this.widget = widget;
    }

    protected abstract void execute();

    /**
     * Schedules the work; a start while already scheduled restarts the delay.
     */
    public void start() {
        if (widget.isDisposed()) {
            return;
        }
        scheduled = true;
        widget.getDisplay().timerExec(delay, timer);
    }

    /**
     * Cancels the work that is still to come.
     */
    public void stop() {
        scheduled = false;
        if (!widget.isDisposed()) {
            widget.getDisplay().timerExec(-1, timer);
        }
    }

    private void fire() {
        if (!scheduled || widget.isDisposed()) {
            return;
        }
        if (runOnce) {
            scheduled = false;
        } else {
            widget.getDisplay().timerExec(delay, timer);
        }
        execute();
    }
}
