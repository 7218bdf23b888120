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

import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.awaitDisplay;
import static talvatra.LauncherTest.fileRow;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.foundationSettings;
import static talvatra.LauncherTest.hasButton;
import static talvatra.LauncherTest.modifyItem;
import static talvatra.LauncherTest.press;
import static talvatra.LauncherTest.start;
import static talvatra.LauncherTest.ui;

/**
 * Modify > Mark Replaced on a modified file of the files table, Mark in its question: the file is
 * scheduled for replacement (removed and added again in one revision).
 */
class MarkReplacedTest {

    @TempDir
    Path temp;

    @Test
    void modifiedFileIsMarkedReplaced() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "all new\n");
        foundationSettings(temp);

        final Thread program = start(wc.toString());
        final Display display = awaitDisplay(program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null));
        final TableItem row = await(display, () -> fileRow(window, "changed.txt", "Modified"));
        final MenuItem replace = modifyItem(display, window, row, "Mark Replaced");
        display.asyncExec(() -> replace.notifyListeners(SWT.Selection, new Event()));
        final Shell question = await(display, () -> findShell(display, s -> s != window && hasButton(s, "Mark")));
        ui(display, () -> press(question, "Mark"));

        assertTrue(await(display, () -> CommandRun.svn(wc, "status", "changed.txt").startsWith("R")));
    }
}
