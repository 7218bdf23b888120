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
import static org.junit.jupiter.api.Assertions.assertNull;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.awaitDisplay;
import static talvatra.LauncherTest.fileRow;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.foundationSettings;
import static talvatra.LauncherTest.modifyItem;
import static talvatra.LauncherTest.start;
import static talvatra.LauncherTest.ui;

/**
 * Modify > Change File Case on a file renamed to another case outside Subversion. This file
 * system tells the two names apart, so the check pairs nothing: no question, no error, and both
 * names stay as they are.
 */
class ChangeFileCaseTest {

    @TempDir
    Path temp;

    @Test
    void caseSensitiveFileSystemPairsNothing() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.move(wc.resolve("same.txt"), wc.resolve("Same.txt"));
        foundationSettings(temp);

        final Thread program = start(wc.toString());
        final Display display = awaitDisplay(program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null));
        final TableItem row = await(display, () -> fileRow(window, "same.txt", "Missing"));
        final MenuItem change = modifyItem(display, window, row, "File Case");
        display.asyncExec(() -> change.notifyListeners(SWT.Selection, new Event()));
        Thread.sleep(3000);

        assertNull(ui(display, () -> findShell(display, s -> s != window && s.isVisible())));
        assertEquals("?       Same.txt\n!       same.txt\n", CommandRun.svn(wc, "status"));
    }
}
