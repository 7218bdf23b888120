package talvatra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Logs failures and tells the user about them in an error message over the window concerned.
 */
public final class ErrorReporter {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.errors");
    private static final String TITLE = "Error";

    private ErrorReporter() {
    }

    /**
     * Logs the Subversion failure and shows it; waits until the message is closed. A cancelled
     * operation is neither logged nor shown.
     */
    public static void reportSvnError(@NotNull SubversionException ex, @Nullable ActionContext2 context, @NotNull Logger2 log) {
        if (CacheException.isIgnorable(ex)) {
            return;
        }
        log.error(ex.getMessage(), ex);
        Dialogs.showError(null, TITLE, SvnErrorMessages.describe(ex), null, false, context);
    }

    /**
     * Logs the Subversion failure and shows it without waiting for the message to be closed; a
     * cancelled operation is neither logged nor shown.
     */
    public static void reportSvnErrorLater(@NotNull SubversionException ex, @Nullable ActionContext2 context, @NotNull Logger2 log) {
        // A cancelled operation, e.g. one the user stopped, needs no report.
        if (CacheException.isIgnorable(ex)) {
            return;
        }
        log.error(ex.getMessage(), ex);
        Dialogs.showError(null, TITLE, SvnErrorMessages.describe(ex), null, true, context);
    }

    /**
     * The program's own Subversion error, whose message is already meant for the user: logged,
     * and shown without waiting for the message to be closed.
     */
    public static void reportSvnErrorLater(@NotNull CacheException ex, @Nullable ActionContext2 context, @NotNull Logger2 log) {
        log.error(ex.getMessage(), ex);
        Dialogs.showError(null, TITLE, SvnErrorMessages.formatMessage(ex.getMessage()), null, true, context);
    }

    /**
     * A Subversion failure of work that runs for no window: logged, and shown over the active window.
     */
    public static void report(@NotNull SubversionException ex) {
        reportSvnErrorLater(ex, null, LOG);
    }

    /**
     * Logs the I/O failure and shows it; waits until the message is closed.
     */
    public static void reportIoErrorInline(@NotNull IOException ex, @Nullable ActionContext2 context, @NotNull Logger2 log) {
        log.error(ex.getMessage(), ex);
        final String message = ex.getMessage() != null ? ex.getMessage() : ex.getClass().getSimpleName();
        Dialogs.showError(null, TITLE, message, null, false, context);
    }

    /**
     * Tells the user that a dialog of the window is still open, and brings the window to the front.
     */
    public static void show(@NotNull ActionContext2 context) {
        final Shell shell = context.getShell();
        if (shell != null && !shell.isDisposed()) {
            shell.forceActive();
        }
        Dialogs.showError(null, TITLE, "The dialog is already open.", "Please close it first.", false, context);
    }

    /**
     * A settings file that can't be read is logged and set aside as NAME.corrupt, so that it is
     * started anew and the user can still find its old content.
     */
    public static void quarantineFile(@NotNull IOException ex, @NotNull Path file, @NotNull Logger2 log, @NotNull Set caches) {
        log.error("Settings file " + file + " is unreadable, setting it aside", ex);
        try {
            Files.move(file, file.resolveSibling(file.getFileName() + ".corrupt"), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException moveError) {
            log.error("Can't set aside " + file, moveError);
        }
    }
}
