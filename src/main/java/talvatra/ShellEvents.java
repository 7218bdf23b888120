package talvatra;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Timed work on the UI thread of the program's display.
 */
public final class ShellEvents {
    private ShellEvents() {
    }

    /**
     * Runs the runnable on the UI thread once the delay has passed; must be called on the UI
     * thread.
     */
    public static void schedule(final int delayMillis, @NotNull final Runnable runnable) {
        Display.getDefault().timerExec(delayMillis, runnable);
    }
}
