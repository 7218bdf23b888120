package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.LauncherTest.modifyItem;
import static talvatra.LauncherTest.foundationSettings;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.awaitDisplay;
import static talvatra.LauncherTest.fileRow;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.item;
import static talvatra.LauncherTest.start;
import static talvatra.LauncherTest.ui;

/**
 * Modify > Add on an unversioned file selected in the files table: the row turns Added without a
 * Refresh, through the command's notifications.
 */
class AddRefreshTest {

    @TempDir
    Path temp;

    @Test
    void addedFileShowsAddedWithoutRefresh() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("new.txt"), "new\n");
        foundationSettings(temp);

        final Thread program = start(wc.toString());
        final Display display = awaitDisplay(program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null));
        final TableItem row = await(display, () -> fileRow(window, "new.txt", "Unversioned"));
        final MenuItem add = modifyItem(display, window, row, "Add");
        ui(display, () -> {
            add.notifyListeners(SWT.Selection, new Event());
            return null;
        });

        await(display, () -> fileRow(window, "new.txt", "Added"));
        assertTrue(CommandRun.svn(wc, "status", "new.txt").startsWith("A"));
        // The run went well, so the Output window counts down to closing (its own new row is no user's choice that ends it).
        await(display, () -> findShell(display, s -> LauncherTest.find(s, Button.class, b -> b.getText().startsWith("Closing in")) != null));
    }
}
