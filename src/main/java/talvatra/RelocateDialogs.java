package talvatra;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.jetbrains.annotations.NotNull;

/**
 * The dialog that asks where a working copy has moved.
 */
public final class RelocateDialogs {
    private RelocateDialogs() {
    }

    /**
     * Asks for the new directory, starting at the old one; a chosen directory goes to the
     * callback, a cancel does nothing.
     */
    public static void show(@NotNull final Path oldPath, @NotNull final String title, @NotNull final String message,
                            @NotNull final ActionContext2 context, @NotNull final RelocateCallback callback) {
        final DirectoryDialog dialog = new DirectoryDialog(context.getShell());
        dialog.setText(title);
        dialog.setMessage(message);
        dialog.setFilterPath(oldPath.toString());
        final String chosen = dialog.open();
        if (chosen != null) {
            callback.relocate(Paths.get(chosen));
        }
    }
}
