package talvatra;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the failures of a repository browser's background operations are reported: in the
 * browser window while it is open, else over the window it was opened from.
 */
final class OperationProgressHost implements ExceptionListener, ErrorSink {
    @NotNull
    private final RepositoryBrowserWindow window;
    @NotNull
    private final ActionContext2 context;

    OperationProgressHost(@NotNull final RepositoryBrowserWindow window, @NotNull final ActionContext2 context) {
        this.window = window;
        this.context = context;
    }

    @Nullable
    @Override
    public Shell getShell() {
        return window.isDisposed() ? context.getShell() : window.getShell();
    }

    @Override
    public boolean isAvailable() {
        return window.isAvailable();
    }

    @Override
    public boolean dialogOpening(@NotNull final ViewHost view) {
        return window.dialogOpening(view);
    }

    @Override
    public void dialogClosed(@NotNull final ViewHost view) {
        window.dialogClosed(view);
    }
}
