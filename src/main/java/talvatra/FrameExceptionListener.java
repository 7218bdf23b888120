package talvatra;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the failures of a window's background tasks are reported: over the window while it is
 * open, else over the window it was opened from.
 */
final class FrameExceptionListener implements ExceptionListener, ErrorSink {
    @NotNull
    private final Window frame;
    @Nullable
    private final ActionContext2 context;

    FrameExceptionListener(@NotNull final Window frame, @Nullable final ActionContext2 context) {
        this.frame = frame;
        this.context = context;
    }

    @Nullable
    @Override
    public Shell getShell() {
        final Shell shell = frame.getShell();
        if (!shell.isDisposed()) {
            return shell;
        }
        return context != null ? context.getShell() : null;
    }

    @Override
    public boolean isAvailable() {
        final Shell shell = getShell();
        return shell != null && !shell.isDisposed();
    }

    /**
     * Error dialogs may always open.
     */
    @Override
    public boolean dialogOpening(@NotNull final ViewHost view) {
        return true;
    }

    @Override
    public void dialogClosed(@NotNull final ViewHost view) {
        final Shell shell = getShell();
        if (shell != null && !shell.isDisposed()) {
            shell.setFocus();
        }
    }
}
