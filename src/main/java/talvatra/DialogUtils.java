package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers of dialogs that ask for a file.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    /**
     * The text as the label in front of a field: with a trailing colon.
     */
    @NotNull
    public static String toLabel(@NotNull final String text) {
        return text.endsWith(":") ? text : text + ":";
    }

    /**
     * Checks off the UI thread that a file may be written to the path, asking the user before an
     * existing file is replaced, and runs the callback on the UI thread if so. A directory or a
     * missing parent directory is reported and the callback is not run.
     */
    public static void checkPathAsync(@NotNull final Path path, @NotNull final String title, @NotNull final ActionContext2 context,
                                      @NotNull final UiCallback callback) {
        // The window is read here, on the UI thread; the checks run in the background.
        final org.eclipse.swt.widgets.Shell shell = context.getShell();
        ApplicationContext.runInBackground(() -> {
            if (Files.isDirectory(path)) {
                Dialogs.showError(null, title, "'" + path + "' is a directory.", null, true, shell);
                return;
            }
            final Path parent = path.toAbsolutePath().getParent();
            if (parent == null || !Files.isDirectory(parent)) {
                Dialogs.showError(null, title, "The directory of '" + path + "' does not exist.", null, true, shell);
                return;
            }
            if (Files.exists(path)
                && !Dialogs.confirm(null, title, "The file '" + path + "' already exists.", null, "Do you want to replace it?", true, shell)) {
                return;
            }
            ApplicationContext.runLater(callback::run, shell);
        });
    }
}
