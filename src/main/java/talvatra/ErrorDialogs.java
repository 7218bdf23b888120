package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Error messages for the user: invalid input, and failures the user has to act on.
 */
final class ErrorDialogs {

    private ErrorDialogs() {
    }

    /**
     * Tells what is wrong with an input and puts the focus on that input.
     */
    public static void show(@NotNull ValidationException2 ex, @NotNull ActionContext2 context) {
        show(ex, context.getShell());
    }

    /**
     * Tells what is wrong with an input and puts the focus on that input.
     */
    public static void show(@NotNull ValidationException2 ex, @Nullable Shell shell) {
        open(shell, SWT.ICON_WARNING | SWT.OK, "Invalid Input", ex.getMessage(), ex.getDetail());
        if (ex.getInput() instanceof Control control && !control.isDisposed()) {
            control.setFocus();
            if (control instanceof Text text) {
                text.selectAll();
            }
        }
    }

    /**
     * An error message ready to be shown; the callback gets the code of the button that closed it.
     *
     * @param id       identifies the message
     * @param question whether the message asks (OK and Cancel) instead of just telling
     */
    @NotNull
    public static MessageBox2 create(@NotNull String id, @NotNull String title, @NotNull String message,
                                     @Nullable String detail, boolean question, @NotNull ActionContext2 context) {
        return callback -> {
            final int style = question ? SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL : SWT.ICON_ERROR | SWT.OK;
            final int button = open(context.getShell(), style, title, message, detail);
            callback.onResult(button == SWT.OK ? 2 : -1);
        };
    }

    private static int open(@Nullable Shell shell, int style, String title, @Nullable String message, @Nullable String detail) {
        final Shell parent = shell != null ? shell : Display.getDefault().getActiveShell();
        final Shell owner = parent != null ? parent : new Shell(Display.getDefault());
        try {
            final MessageBox box = new MessageBox(owner, style);
            box.setText(title);
            final String text = message != null ? message : "";
            box.setMessage(detail != null ? text + "\n\n" + detail : text);
            return box.open();
        } finally {
            if (owner != parent) {
                owner.dispose();
            }
        }
    }
}
