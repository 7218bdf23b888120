package talvatra;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A timer that, once its delay has passed after {@link #start()} (and, if it repeats, after each
 * further delay), calls {@link #tick()}: on the timer thread, or, when bound to a widget, on that
 * widget's UI thread for as long as the widget lives.
 */
public class DelayedTimer extends PeriodicTask {

    @Nullable
    private final Runnable action;
    @Nullable
    private final Widget widget;

    /**
     * A timer whose tick runs the action on the timer thread.
     */
    public DelayedTimer(@NotNull final Runnable action, final long delay, final boolean repeats) {
        super(delay, repeats);
        this.action = action;
        this.widget = null;
    }

    /**
     * A timer whose tick, which subclasses define, runs on the widget's UI thread.
     */
    protected DelayedTimer(final int delay, final boolean repeats, @NotNull final Widget widget) {
        super(delay, repeats);
        this.action = null;
        this.widget = widget;
    }

    public void cancel() {
        stop();
    }

    protected void tick() {
        if (action != null) {
            action.run();
        }
    }

    @Override
    protected final void onTick() {
        if (widget == null) {
            tick();
            return;
        }

        final Display display = widget.isDisposed() ? null : widget.getDisplay();
        if (display == null || display.isDisposed()) {
            stop();
            return;
        }

        display.asyncExec(() -> {
            if (!widget.isDisposed()) {
                tick();
            }
        });
    }
}
