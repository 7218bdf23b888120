package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks the file chosen for an output when its dialog is confirmed, before the dialog goes on: a
 * file must be given, and an existing one is only overwritten when the user agrees.
 */
class FileChooserDialog {
    @NotNull
    protected final String title;

    FileChooserDialog(@NotNull String title) {
        this.title = title;
    }

    /**
     * Runs next once the path passed the check; otherwise the user was told why and nothing runs.
     *
     * @param confirmOverwrite whether the user is asked before an existing file is overwritten
     */
    public void open(@Nullable Path path, boolean confirmOverwrite, @Nullable Shell shell, @NotNull Runnable next) {
        if (path == null) {
            Dialogs.showError(null, title, "Please choose a file.", null, false, shell);
            return;
        }
        if (confirmOverwrite && Files.exists(path)
            && !Dialogs.confirm(null, title, "The file '" + path + "' already exists.", null, "Do you want to overwrite it?", true, shell)) {
            return;
        }
        next.run();
    }
}
