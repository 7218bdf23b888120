package talvatra;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Moves the keyboard focus to a control.
 */
final class FocusHelper {

    private FocusHelper() {
    }

    /**
     * Forces the focus when the control refuses it, e.g. while its shell is not active.
     */
    public static void setFocus(@NotNull Control control) {
        if (control.isDisposed()) {
            return;
        }
        if (!control.setFocus()) {
            control.forceFocus();
        }
    }
}
