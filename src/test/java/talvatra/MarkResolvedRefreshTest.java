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
import static talvatra.LauncherTest.modifyItem;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.awaitDisplay;
import static talvatra.LauncherTest.fileRow;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.foundationSettings;
import static talvatra.LauncherTest.hasButton;
import static talvatra.LauncherTest.item;
import static talvatra.LauncherTest.press;
import static talvatra.LauncherTest.start;
import static talvatra.LauncherTest.ui;

/**
 * Modify > Mark Resolved on a text conflict of the files table, OK in its dialog: the row turns
 * Modified without a Refresh (the operation removes the conflict files and marks the directory for
 * a refresh, which no notification names).
 */
class MarkResolvedRefreshTest {

    @TempDir
    Path temp;

    @Test
    void resolvedFileShowsModifiedWithoutRefresh() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        final Path other = SvnFixture.otherWorkingCopy(temp);
        Files.writeString(other.resolve("changed.txt"), "theirs\n");
        SvnFixture.run(other, "svn", "commit", "-q", "-m", "theirs");
        Files.writeString(wc.resolve("changed.txt"), "mine\n");
        SvnFixture.run(wc, "svn", "update", "-q", "--accept", "postpone");
        foundationSettings(temp);

        final Thread program = start(wc.toString());
        final Display display = awaitDisplay(program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null));
        final TableItem row = await(display, () -> fileRow(window, "changed.txt", "Conflicted"));
        final MenuItem resolve = modifyItem(display, window, row, "Resolved");
        display.asyncExec(() -> resolve.notifyListeners(SWT.Selection, new Event()));
        final Shell dialog = await(display, () -> findShell(display, s -> s != window && hasButton(s, "OK") && hasButton(s, "Cancel")));
        ui(display, () -> press(dialog, "OK"));

        await(display, () -> fileRow(window, "changed.txt", "Modified"));
        assertTrue(CommandRun.svn(wc, "status", "changed.txt").startsWith("M"));
    }
}
