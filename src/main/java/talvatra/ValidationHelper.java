package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Tells the user why the input of a dialog was not accepted.
 */
final class ValidationHelper {

    private ValidationHelper() {
    }

    /**
     * Shows the message of the exception, and its detail if any, in an error box over the shell.
     */
    public static void report(@NotNull ValidationException2 exception, @NotNull Shell shell) {
        final String detail = exception.getDetail();
        final MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
        box.setText(shell.getText());
        box.setMessage(detail != null ? exception.getMessage() + "\n\n" + detail : exception.getMessage());
        box.open();
    }
}
