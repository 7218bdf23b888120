package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.awaitDisplay;
import static talvatra.LauncherTest.fileRow;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.foundationSettings;
import static talvatra.LauncherTest.modifyItem;
import static talvatra.LauncherTest.start;
import static talvatra.LauncherTest.ui;

/**
 * Modify > Revert on a modified file inside a directory copied with history, OK in its question:
 * the edit is undone and the copy stays.
 */
class RevertWindowTest {

    @TempDir
    Path temp;

    @Test
    void modifiedFileInACopiedDirectoryIsReverted() throws Exception {
        final Path wc = SvnFixture.copiedDirectory(temp);
        Files.writeString(wc.resolve("copy/s.txt"), "after\n");
        foundationSettings(temp);

        final Thread program = start(wc.toString());
        final Display display = awaitDisplay(program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null));
        final TableItem row = await(display, () -> fileRow(window, "s.txt", "Modified"));
        final MenuItem revert = modifyItem(display, window, row, "Revert");
        // The question is the platform's message box, which waits for the user; a timer answers OK.
        display.asyncExec(() -> {
            display.timerExec(2000, () -> answerOk(display));
            revert.notifyListeners(SWT.Selection, new Event());
        });

        assertTrue(await(display, () -> CommandRun.svn(wc, "status", "copy/s.txt").isBlank()));
        assertEquals("before\n", Files.readString(wc.resolve("copy/s.txt")));
        assertTrue(CommandRun.svn(wc, "status", "copy").startsWith("A  +"));
    }

    /**
     * Answers the open message box as its OK button does.
     */
    private static void answerOk(Display display) {
        try {
            final java.lang.reflect.Method modal = Display.class.getDeclaredMethod("getModalDialog");
            modal.setAccessible(true);
            final java.lang.reflect.Field handle = org.eclipse.swt.widgets.MessageBox.class.getDeclaredField("handle");
            handle.setAccessible(true);
            org.eclipse.swt.internal.gtk.OS.g_signal_emit_by_name(handle.getLong(modal.invoke(display)),
                    org.eclipse.swt.internal.Converter.javaStringToCString("response"), SWT.OK);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
