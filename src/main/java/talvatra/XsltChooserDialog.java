package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks the XSLT stylesheet chosen for an export: it must be an existing, readable file.
 */
final class XsltChooserDialog extends FileChooserDialog {

    XsltChooserDialog(@NotNull String title) {
        super(title);
    }

    /**
     * Runs next when the stylesheet can be read; the stylesheet is only read, so nothing is
     * confirmed.
     */
    @Override
    public void open(@Nullable Path path, boolean confirmOverwrite, @Nullable Shell shell, @NotNull Runnable next) {
        if (path == null || !Files.isRegularFile(path) || !Files.isReadable(path)) {
            Dialogs.showError(null, title, "The XSLT file '" + path + "' can't be read.", null, false, shell);
            return;
        }
        next.run();
    }
}
