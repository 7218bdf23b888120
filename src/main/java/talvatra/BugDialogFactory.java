package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Creates the dialog that offers to send a crash report.
 */
@FunctionalInterface
public interface BugDialogFactory {
    /**
     * Creates and opens the dialog.
     *
     * @param bugFile the file the crash was written to
     * @param warning whether the dialog is shown as a warning; false once more crash dialogs
     *                were shown than the configured maximum
     */
    @NotNull
    BaseDialog createInstance(@NotNull Path bugFile, boolean warning, @NotNull ActionContext2 context);
}
