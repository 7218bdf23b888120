package talvatra;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.Nullable;

/**
 * Work that runs on the UI thread a delay after it was asked for; the requests made while it waits
 * are served by that one run. Any thread may schedule it.
 */
public abstract class DelayedJob {
    private final int delay;
    private final boolean restartDelay;
    @Nullable
    private final Object owner;
    private boolean pending;
    private long due;

    /**
     * @param delay        milliseconds between the request and the run
     * @param restartDelay whether each further request while the job waits pushes the run back, so
     *                     it runs once the requests stop
     * @param owner        a widget or {@link Owner} whose disposal ends the job; other owners are
     *                     ignored
     */
    protected DelayedJob(int delay, boolean restartDelay, @Nullable Object owner) {
        this.delay = delay;
        this.restartDelay = restartDelay;
        this.owner = owner;
    }

    /**
     * The work; runs on the UI thread.
     */
    protected abstract void execute();

    /**
     * Asks for a run; does nothing more when one is already waiting.
     */
    public void schedule() {
        synchronized (this) {
            if (pending && !restartDelay) {
                return;
            }
            due = System.currentTimeMillis() + delay;
            if (pending) {
                return;
            }
            pending = true;
        }
        ApplicationContext.runLater(() -> Display.getCurrent().timerExec(delay, this::fire), owner);
    }

    /**
     * Drops the waiting run, if any.
     */
    public void cancel() {
        synchronized (this) {
            pending = false;
        }
    }

    /**
     * Runs the work at once instead of waiting, and waits for it.
     */
    public void runNow() {
        cancel();
        ApplicationContext.syncExec(this::execute, owner);
    }

    private void fire() {
        final long wait;
        synchronized (this) {
            if (!pending) {
                return;
            }
            wait = due - System.currentTimeMillis();
            if (wait <= 0) {
                pending = false;
            }
        }
        if (wait > 0) {
            Display.getCurrent().timerExec((int) wait, this::fire);
        } else if (!(owner instanceof Widget && ((Widget) owner).isDisposed()) && !(owner instanceof Owner && ((Owner) owner).isDisposed())) {
            execute();
        }
    }
}
