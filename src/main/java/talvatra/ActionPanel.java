package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The button panel of an editable list, holding the list's actions with their keys and menu.
 */
public interface ActionPanel {
    /**
     * The control that holds the actions.
     */
    @NotNull
    Control getControl();

    /**
     * Lets the list's control offer the panel's actions: its key presses reach the panel and it
     * shows the panel's context menu.
     */
    static void attach(@NotNull final Control list, @NotNull final ActionPanel panel) {
        final Control actions = panel.getControl();
        list.setMenu(actions.getMenu());
        list.addListener(SWT.KeyDown, event -> {
            if (!actions.isDisposed()) {
                actions.notifyListeners(SWT.KeyDown, event);
            }
        });
    }
}
