package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the checks of files chosen in dialogs.
 */
final class FileChooserDialogs {
    private FileChooserDialogs() {
    }

    /**
     * The check of an output file; the title heads its messages.
     */
    @NotNull
    static FileChooserDialog create(@NotNull String title) {
        return new FileChooserDialog(title);
    }
}
