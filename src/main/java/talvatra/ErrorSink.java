package talvatra;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where work that runs for no window of its own shows its messages and dialogs.
 */
public interface ErrorSink {
    /**
     * The shell to parent messages to, or null for none.
     */
    @Nullable
    Shell getShell();

    /**
     * Whether messages can be shown now.
     */
    boolean isAvailable();

    /**
     * Called before the dialog opens.
     *
     * @return whether the dialog may open
     */
    boolean dialogOpening(@NotNull ViewHost view);

    void dialogClosed(@NotNull ViewHost view);
}
