/*
 * Shared displayer returned by DialogDisplayerRegistry.getDisplayer. Its shell is whatever the
 * registry's findActiveShell finds on the UI thread; it reports itself visible and accepting any
 * dialog, and display does nothing beyond the null check.
 */
package talvatra;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ManagerDialogDisplayer implements ActionContext2 {

    final DialogDisplayerRegistry owner;

    ManagerDialogDisplayer(DialogDisplayerRegistry owner) {
        this.owner = owner;
    }

    @Nullable
    @Override
    public Shell getShell() {
        // findActiveShell starts from Display.getCurrent, which has no display off the UI thread,
        // hence the assertion.
        ApplicationContext.assertUiThread();
        return owner.findActiveShell();
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean accepts(@NotNull ViewHost dialog) {
        if (dialog == null) {
            failNullArgument(0);
        }
        return true;
    }

    @Override
    public void display(@NotNull ViewHost dialog) {
        if (dialog == null) {
            failNullArgument(1);
        }
    }

    private static void failNullArgument(int index) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
