package talvatra;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens a dialog on the UI thread and waits until the user has closed it; any thread may use it.
 * The dialog is created by the supplier when it is shown.
 */
public class DialogRunner {
    /**
     * The result of a dialog's affirmative button, as BaseTask2 expects it.
     */
    private static final int AFFIRMATIVE = 2;
    private static final int CANCELLED = -1;

    @NotNull
    private final Supplier<? extends ViewHost> factory;
    @Nullable
    private ViewHost dialog;
    private int result = CANCELLED;
    private boolean shown;

    public DialogRunner(@NotNull Supplier<? extends ViewHost> factory) {
        this.factory = factory;
    }

    /**
     * Shows the dialog and returns the button it was closed with (-1 when it was cancelled).
     */
    public static int showModal(@NotNull Supplier<? extends ViewHost> factory) {
        return new DialogRunner(factory).getResult();
    }

    /**
     * Shows the dialog and tells whether the user accepted it.
     */
    public static boolean show(@NotNull Supplier<? extends ViewHost> factory) {
        return new DialogRunner(factory).confirm();
    }

    /**
     * Shows the dialog and returns it, so its input can be read.
     */
    @NotNull
    public static BaseDialog run(@NotNull DialogProvider provider) {
        final DialogRunner runner = new DialogRunner(provider::createDialog);
        runner.show();
        return (BaseDialog) runner.dialog;
    }

    /**
     * Asks the question of the confirmation dialog and tells whether the user agreed.
     */
    public static boolean confirm(@NotNull ConfirmProvider provider) {
        return new DialogRunner(provider::createDialog).confirm();
    }

    /**
     * Shows the dialog, once, and waits until it is closed.
     */
    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        ApplicationContext.callInUi(() -> {
            dialog = factory.get();
            result = openAndWait(dialog);
            return null;
        });
        onDialogResult(result, dialog);
    }

    public int getResult() {
        show();
        return result;
    }

    public boolean confirm() {
        return getResult() == AFFIRMATIVE;
    }

    @Nullable
    public ViewHost getDialog() {
        show();
        return dialog;
    }

    /**
     * Called once the dialog is closed, on the calling thread.
     */
    protected void onDialogResult(int result, ViewHost dialog) {
    }

    private static int openAndWait(@NotNull ViewHost dialog) {
        final int[] closedWith = {CANCELLED};
        final boolean[] closed = {false};
        dialog.open(code -> {
            closedWith[0] = code;
            closed[0] = true;
        });
        final Display display = Display.getCurrent();
        while (!closed[0] && !display.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return closedWith[0];
    }
}
