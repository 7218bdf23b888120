package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The system's file and directory choosers.
 */
public final class FileDialogs {
    private FileDialogs() {
    }

    /**
     * Shows the directory chooser, starting at the initial directory if there is one, and hands
     * the chosen directory to the callback; nothing happens if the user cancels.
     */
    public static void browseDirectory(@Nullable final Path initial, @NotNull final String message, @NotNull final ActionContext2 context,
                                       @NotNull final Consumer<Path> callback) {
        final DirectoryDialog dialog = new DirectoryDialog(context.getShell());
        dialog.setMessage(message);
        if (initial != null && Files.isDirectory(initial)) {
            dialog.setFilterPath(initial.toString());
        }
        final String chosen = dialog.open();
        if (chosen != null) {
            callback.accept(Path.of(chosen));
        }
    }
}
