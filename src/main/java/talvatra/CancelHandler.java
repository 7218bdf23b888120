package talvatra;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the progress of a window's background work in the window's title, and receives the
 * window's cancel requests. Reports that arrive after the window closed are dropped.
 */
public final class CancelHandler implements ErrorHandler, CancelSink, ProgressHandler {
    @NotNull
    private final ViewHost window;
    @Nullable
    private String text;
    private int percent = -1;

    public CancelHandler(@NotNull final ViewHost window) {
        this.window = window;
    }

    @Override
    public synchronized void setText(@Nullable final String text) {
        this.text = text;
        if (text == null) {
            percent = -1;
        }
        showProgress();
    }

    @Override
    public synchronized void setProgress(final long done, final long total) {
        final int percent = total > 0 ? (int) Math.min(100, done * 100 / total) : -1;
        if (percent != this.percent) {
            this.percent = percent;
            showProgress();
        }
    }

    private void showProgress() {
        final StringBuilder title = new StringBuilder(window.getTitle());
        if (text != null) {
            title.append(" - ").append(text);
            if (percent >= 0) {
                title.append(" (").append(percent).append("%)");
            }
        }

        // Before the window has its own shell, getShell gives the parent's, which is left alone.
        final Shell shell = window.getShell();
        if (shell == null || shell.isDisposed()) {
            return;
        }

        final String shellTitle = title.toString();
        shell.getDisplay().asyncExec(() -> {
            if (!shell.isDisposed() && shell.getText().startsWith(window.getTitle())) {
                shell.setText(shellTitle);
            }
        });
    }
}
