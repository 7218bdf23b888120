/*
 * ActionContext2 that forwards every call to a displayer given later through setDisplayer. While
 * none is set, each call throws an IllegalStateException whose cause is a Throwable captured at
 * construction, so the stack trace shows where this object was created. In test mode, calls fall
 * back to the application's dialog displayer instead.
 */
package talvatra;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FrameState implements ActionContext2 {

    /**
     * Captured at construction only to serve as the cause of the unset-displayer failure.
     */
    private final Throwable creationTrace = new Throwable();

    private ActionContext2 displayer;

    public FrameState() {
    }

    @Override
    public Shell getShell() {
        return resolveDisplayer().getShell();
    }

    @Override
    public boolean isVisible() {
        return resolveDisplayer().isVisible();
    }

    @Override
    public boolean accepts(@NotNull ViewHost dialog) {
        if (dialog == null) {
            failNullArgument(0);
        }
        return resolveDisplayer().accepts(dialog);
    }

    @Override
    public void display(@NotNull ViewHost dialog) {
        if (dialog == null) {
            failNullArgument(1);
        }
        resolveDisplayer().display(dialog);
    }

    public void setDisplayer(@Nullable ActionContext2 displayer) {
        // Forwarding to itself would recurse endlessly, so this is rejected. Null is allowed and
        // returns the object to the unset state.
        Preconditions.check(displayer != this);
        this.displayer = displayer;
    }

    private ActionContext2 resolveDisplayer() {
        if (displayer == null) {
            if (!Describer.isTestMode()) {
                IllegalStateException ex = new IllegalStateException("DialogDisplayer needs to be set before");
                ex.initCause(creationTrace);
                throw ex;
            }
            return ApplicationContext.getInstance().getDialogDisplayer();
        } else {
            return displayer;
        }
    }

    private static void failNullArgument(int index) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
