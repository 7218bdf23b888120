package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * An input dialog whose title the subclass sets: its content, OK and Cancel buttons, with the Cancel
 * button at hand for dialogs that disable it while they work.
 */
public abstract class SimpleDialog extends BaseDialog {
    /**
     * The return code of the Cancel button and of {@link #close()}.
     */
    private static final int CANCEL = -1;

    private Button2 cancelButton;
    private int initialWidth = SWT.DEFAULT;
    private int initialHeight = SWT.DEFAULT;

    /**
     * @param style  the SWT style of the shell
     * @param helpId names the dialog (its help topic)
     */
    protected SimpleDialog(final int style, @NotNull final String helpId, @NotNull final ActionContext2 context) {
        super(style, helpId, false, context);
    }

    /**
     * Gives the dialog a size of its own, instead of the size its content needs, when it is first
     * shown; SWT.DEFAULT keeps the needed width or height.
     */
    protected void configure(@NotNull final String helpId, final int width, final int height) {
        this.initialWidth = width;
        this.initialHeight = height;
    }

    @Override
    public void initialize() {
        final boolean created = getShell() != null;
        super.initialize();
        if (!created && (initialWidth != SWT.DEFAULT || initialHeight != SWT.DEFAULT)) {
            final Shell shell = getShell();
            final Point size = shell.getSize();
            shell.setSize(initialWidth != SWT.DEFAULT ? initialWidth : size.x, initialHeight != SWT.DEFAULT ? initialHeight : size.y);
        }
    }

    @Override
    protected void createButtons(@NotNull final DialogButtonBar bar) {
        final Button okButton = bar.createButton(getOkButton(), ButtonRole.AFFIRMATION);
        cancelButton = new Button2(this, Strings.cancelLabel(), CANCEL);
        bar.createButton(cancelButton, ButtonRole.CANCEL);
        setDefaultButton(okButton);
    }

    /**
     * The action of the Cancel button; null until the dialog's buttons are created.
     */
    public Button2 getCancelButton() {
        return cancelButton;
    }

    /**
     * Closes the dialog as the Cancel button does.
     */
    public void close() {
        close(CANCEL);
    }
}
