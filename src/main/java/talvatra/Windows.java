package talvatra;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Helpers for top-level windows.
 */
public final class Windows {
    private Windows() {
    }

    /**
     * Restores the context's window if it is minimized and makes it the active window.
     */
    public static void bringToFront(@NotNull final ActionContext2 context) {
        final Shell shell = context.getShell();
        if (shell == null || shell.isDisposed()) {
            return;
        }
        if (shell.getMinimized()) {
            shell.setMinimized(false);
        }
        shell.forceActive();
    }
}
