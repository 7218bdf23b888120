package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

/**
 * The control of an editable list that holds the list's actions, with their key bindings and
 * context menu.
 */
public interface ActionHost {
    /**
     * Lets the table offer the actions of the list's control: key presses in the table reach the
     * control, and the table shows the control's context menu.
     */
    static void attach(@NotNull final Table table, @NotNull final Control actions) {
        table.setMenu(actions.getMenu());
        table.addListener(SWT.KeyDown, event -> {
            if (!actions.isDisposed()) {
                actions.notifyListeners(SWT.KeyDown, event);
            }
        });
    }
}
