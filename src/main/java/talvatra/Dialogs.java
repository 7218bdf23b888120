package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Message boxes: information, warnings, errors and yes/no questions, shown on the UI thread over the
 * owner's window.
 *
 * <p>The owner is the ActionContext2, ErrorSink or Shell of the calling window; with none the active
 * window is used. The id names the message (for support and logs); it may be null.
 */
public final class Dialogs {
    private Dialogs() {
    }

    /**
     * @param details optional second paragraph with hints or details
     * @param async   true to show the message later without waiting for it to be closed
     */
    public static void showMessage(@Nullable String id, @NotNull String title, @NotNull String message,
                                   @Nullable String details, boolean async, @Nullable Object owner) {
        show(SWT.ICON_INFORMATION, title, message, details, async, owner);
    }

    public static void showWarning(@Nullable String id, @NotNull String title, @NotNull String message,
                                   @Nullable String details, boolean async, @Nullable Object owner) {
        show(SWT.ICON_WARNING, title, message, details, async, owner);
    }

    public static void showError(@Nullable String id, @NotNull String title, @NotNull String message,
                                 @Nullable String details, boolean async, @Nullable Object owner) {
        show(SWT.ICON_ERROR, title, message, details, async, owner);
    }

    /**
     * Asks the user to go on; waits for the answer.
     *
     * @param question the question the OK button answers, shown below the details
     * @param warning  whether the question is a warning about what going on does
     * @return whether the user chose to go on
     */
    public static boolean confirm(@Nullable String id, @NotNull String title, @NotNull String message,
                                  @Nullable String details, @Nullable String question, boolean warning,
                                  @Nullable Object owner) {
        final String text = question != null ? join(message, details) + "\n\n" + question : join(message, details);
        final int style = (warning ? SWT.ICON_WARNING : SWT.ICON_QUESTION) | SWT.OK | SWT.CANCEL;
        final Integer result = ApplicationContext.callInUi(() -> open(style, title, text, owner));
        return result != null && result == SWT.OK;
    }

    private static void show(int icon, @NotNull String title, @NotNull String message, @Nullable String details,
                             boolean async, @Nullable Object owner) {
        final String text = join(message, details);
        if (async) {
            ApplicationContext.runLater(() -> open(icon | SWT.OK, title, text, owner));
        } else {
            ApplicationContext.callInUi(() -> open(icon | SWT.OK, title, text, owner));
        }
    }

    private static int open(int style, @NotNull String title, @NotNull String text, @Nullable Object owner) {
        final MessageBox box = new MessageBox(findShell(owner), style | SWT.APPLICATION_MODAL);
        box.setText(title);
        box.setMessage(text);
        return box.open();
    }

    @NotNull
    private static Shell findShell(@Nullable Object owner) {
        Shell shell = null;
        if (owner instanceof Shell) {
            shell = (Shell) owner;
        } else if (owner instanceof ActionContext2) {
            shell = ((ActionContext2) owner).getShell();
        } else if (owner instanceof ErrorSink) {
            shell = ((ErrorSink) owner).getShell();
        }
        if (shell == null || shell.isDisposed()) {
            final Display display = Display.getDefault();
            shell = display.getActiveShell();
            if (shell == null) {
                shell = new Shell(display);
            }
        }
        return shell;
    }

    @NotNull
    private static String join(@NotNull String message, @Nullable String details) {
        return details == null || details.isEmpty() ? message : message + "\n\n" + details;
    }
}
