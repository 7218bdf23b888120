package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the dialog that a dialog runner opens; called on the UI thread.
 */
@FunctionalInterface
public interface DialogProvider {
    @NotNull
    BaseDialog createDialog();
}
