package talvatra;

import java.nio.file.Path;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks for the file to save to, offering the files of one type, and asks before an existing file
 * is overwritten.
 */
final class SaveFileDialog {
    @NotNull
    private final ExtensionFilter filter;
    @NotNull
    private final String title;
    @Nullable
    private final String fileName;

    private SaveFileDialog(@NotNull final ExtensionFilter filter, @NotNull final String title, @Nullable final String fileName) {
        this.filter = filter;
        this.title = title;
        this.fileName = fileName;
    }

    /**
     * @param fileName the name proposed for the file; null proposes none
     */
    @NotNull
    public static SaveFileDialog create(@NotNull final ExtensionFilter filter, @NotNull final String title, @Nullable final String fileName) {
        return new SaveFileDialog(filter, title, fileName);
    }

    /**
     * Shows the dialog over the context's window and hands the chosen file to the callback;
     * nothing happens if the user cancels.
     */
    public void save(@Nullable final BaseWindow owner, @NotNull final ActionContext2 context, @NotNull final Consumer<Path> callback) {
        final FileDialog dialog = new FileDialog(context.getShell(), SWT.SAVE);
        dialog.setText(title);
        dialog.setFilterNames(new String[]{filter.getName()});
        dialog.setFilterExtensions(new String[]{filter.getPatterns()});
        dialog.setOverwrite(true);
        if (fileName != null) {
            dialog.setFileName(fileName);
        }
        final String chosen = dialog.open();
        if (chosen != null) {
            callback.accept(Path.of(chosen));
        }
    }
}
