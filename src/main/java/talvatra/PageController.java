package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Shakes a dialog from side to side, as the sign that the entered password was wrong.
 */
final class PageController {
    private static final int[] OFFSETS = {-10, 10, -8, 8, -5, 5, -2, 2, 0};
    private static final int STEP_MILLIS = 30;

    @NotNull
    private final ViewHost page;

    PageController(@NotNull final ViewHost page) {
        this.page = page;
    }

    /** Starts the shake on the UI thread; a dialog that is not open is left alone. */
    void start() {
        final Shell shell = page.getShell();
        if (shell == null || shell.isDisposed()) {
            return;
        }
        final Point origin = shell.getLocation();
        step(shell, origin, 0);
    }

    private static void step(@NotNull final Shell shell, @NotNull final Point origin, final int index) {
        if (shell.isDisposed() || index >= OFFSETS.length) {
            return;
        }
        shell.setLocation(origin.x + OFFSETS[index], origin.y);
        shell.getDisplay().timerExec(STEP_MILLIS, () -> step(shell, origin, index + 1));
    }
}
