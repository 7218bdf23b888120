package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs actions when their key is pressed in a control that has the focus.
 */
public final class KeyBindings {

    private KeyBindings() {
    }

    /**
     * Binds the action's own keystroke, as it is at the time the key is pressed.
     */
    public static void bind(@NotNull final AbstractProgressTask action, @NotNull final Control control) {
        bind(action, null, control);
    }

    /**
     * Binds the given key, or, if null, the action's own keystroke.
     */
    public static void bind(@NotNull final AbstractProgressTask action, @Nullable final KeyBinding key, @NotNull final Control control) {
        control.addListener(SWT.KeyDown, event -> {
            final KeyBinding binding = key != null ? key : action.getKeystroke();
            if (binding != null && matches(binding, event)) {
                action.updateState();
                if (action.isEnabled()) {
                    event.doit = false;
                    action.run();
                }
            }
        });
    }

    private static boolean matches(@NotNull final KeyBinding binding, @NotNull final Event event) {
        return (event.stateMask & SWT.MODIFIER_MASK) == binding.getModifiers()
               && Character.toLowerCase(event.keyCode) == Character.toLowerCase(binding.getKeyCode());
    }
}
