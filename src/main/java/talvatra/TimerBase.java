package talvatra;

import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

/**
 * A timer on the UI thread: after each interval it calls onTick, once or until stopped. It stops
 * by itself when its host widget is disposed.
 */
abstract class TimerBase {
    private final int intervalMs;
    private final boolean repeat;
    @NotNull
    private final Widget host;
    private final Runnable tick = this::tick;
    private boolean running;

    protected TimerBase(final int intervalMs, final boolean repeat, @NotNull final Widget host) {
        this.intervalMs = intervalMs;
        this.repeat = repeat;
        this.host = host;
    }

    /**
     * Called on the UI thread after each interval while the timer runs.
     */
    protected abstract void onTick();

    /**
     * Starts the timer, or starts its interval anew if it runs already. Call on the UI thread.
     */
    public void start() {
        if (host.isDisposed()) {
            return;
        }
        host.getDisplay().timerExec(-1, tick);
        running = true;
        host.getDisplay().timerExec(intervalMs, tick);
    }

    /**
     * Stops the timer; onTick is not called again until it is started. Call on the UI thread.
     */
    public void stop() {
        running = false;
        if (!host.isDisposed()) {
            host.getDisplay().timerExec(-1, tick);
        }
    }

    private void tick() {
        if (!running || host.isDisposed()) {
            running = false;
            return;
        }
        running = repeat;
        onTick();
        if (running && !host.isDisposed()) {
            host.getDisplay().timerExec(intervalMs, tick);
        }
    }
}
