package talvatra;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.DirectoryDialog;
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

    /**
     * A question whose answer goes to a callback.
     */
    public interface Choice {
        void open(@NotNull DialogCallback callback);
    }

    /**
     * A question with the options (one or two) as its buttons, besides Cancel; the callback gets
     * the index of the chosen option, or -1 when the question is cancelled. The platform's message
     * box picks the default button itself, so defaultIndex only documents the preferred option.
     */
    @NotNull
    public static Choice show(int icon, @Nullable String id, @NotNull String title, @NotNull String message, @Nullable String details,
                              @NotNull List<String> options, int defaultIndex, @Nullable Object owner) {
        return callback -> {
            final int[] buttons = options.size() == 1 ? new int[]{SWT.OK} : new int[]{SWT.YES, SWT.NO};
            final Integer result = ApplicationContext.callInUi(() -> {
                int style = icon | SWT.CANCEL | SWT.APPLICATION_MODAL;
                final Map<Integer, String> labels = new HashMap<>();
                for (int i = 0; i < buttons.length && i < options.size(); i++) {
                    style |= buttons[i];
                    labels.put(buttons[i], options.get(i));
                }
                final MessageBox box = new MessageBox(findShell(owner), style);
                box.setText(title);
                box.setMessage(join(message, details));
                box.setButtonLabels(labels);
                return box.open();
            });
            int choice = -1;
            for (int i = 0; i < buttons.length; i++) {
                if (result != null && result == buttons[i]) {
                    choice = i;
                }
            }
            callback.onResult(choice);
        };
    }

    /**
     * The program's icons in their sizes, as its windows show them; none before a window has one.
     */
    @NotNull
    public static Image[] applicationImages() {
        for (Shell shell : Display.getDefault().getShells()) {
            final Image[] images = shell.getImages();
            if (images.length > 0) {
                return images;
            }
        }
        return new Image[0];
    }

    /**
     * Lets the user choose a directory, starting at the path (or where the platform likes with
     * none); the consumer gets the chosen directory as a Path, nothing happens when cancelled.
     */
    public static void showChooser(@Nullable String path, @NotNull String message, @Nullable Object owner, @NotNull Consumer consumer) {
        final DirectoryDialog dialog = new DirectoryDialog(findShell(owner));
        dialog.setMessage(message);
        if (path != null) {
            dialog.setFilterPath(path);
        }
        final String chosen = dialog.open();
        if (chosen != null) {
            consumer.accept(Paths.get(chosen));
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
