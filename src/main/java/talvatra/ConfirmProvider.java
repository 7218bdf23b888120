package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the confirmation dialog that a dialog runner opens to ask the user a yes-or-no
 * question; called on the UI thread.
 */
@FunctionalInterface
public interface ConfirmProvider {
    @NotNull
    ViewHost createDialog();
}
