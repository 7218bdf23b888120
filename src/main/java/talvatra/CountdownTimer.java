package talvatra;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.Nullable;

/**
 * Calls tick() on the UI thread a delay after start(), and again after each further delay when it
 * repeats, until stop(); never once its widget is disposed. Start and stop run on the UI thread.
 */
public abstract class CountdownTimer {
    private final int delay;
    private final boolean repeat;
    @Nullable
    private final Widget widget;
    private final Runnable timer = this::fire;
    private boolean running;

    /**
     * @param delay  milliseconds before the first tick and between ticks
     * @param widget the widget the timer lives with; null when it has none (yet)
     */
    protected CountdownTimer(final int delay, final boolean repeat, @Nullable final Widget widget) {
        this.delay = delay;
        this.repeat = repeat;
        this.widget = widget;
    }

    protected abstract void tick();

    /**
     * Starts the timer; starting it while it runs begins the delay anew.
     */
    public void start() {
        if (isDisposed()) {
            return;
        }
        running = true;
        getDisplay().timerExec(delay, timer);
    }

    public void stop() {
        running = false;
        if (!isDisposed()) {
            getDisplay().timerExec(-1, timer);
        }
    }

    private void fire() {
        if (!running || isDisposed()) {
            return;
        }
        if (repeat) {
            getDisplay().timerExec(delay, timer);
        }
        else {
            running = false;
        }
        tick();
    }

    private boolean isDisposed() {
        return widget != null && widget.isDisposed();
    }

    private Display getDisplay() {
        return widget != null ? widget.getDisplay() : Display.getDefault();
    }
}
