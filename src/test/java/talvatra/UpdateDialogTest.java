package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.CommandRun.svn;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.awaitDisplay;
import static talvatra.LauncherTest.find;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.foundationSettings;
import static talvatra.LauncherTest.item;
import static talvatra.LauncherTest.label;
import static talvatra.LauncherTest.press;
import static talvatra.LauncherTest.start;
import static talvatra.LauncherTest.ui;

/**
 * Modify > Update on the working copy's root, a revision of r1 behind HEAD: the Update dialog
 * refuses a revision that is no number, takes HEAD chosen after it, and updates to HEAD.
 */
class UpdateDialogTest {

    @TempDir
    Path temp;

    @Test
    void headChosenAfterARefusedRevisionUpdates() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "after\n");
        SvnFixture.run(wc, "svn", "commit", "-q", "-m", "second");
        SvnFixture.run(wc, "svn", "update", "-q", "-r", "1");
        foundationSettings(temp);

        final Thread program = start(wc.toString());
        final Display display = awaitDisplay(program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null));
        final TreeItem root = await(display, () -> ExcludeActionTest.row(window, "wc"));
        final MenuItem update = ui(display, () -> {
            root.getParent().setSelection(root);
            final Event event = new Event();
            event.item = root;
            root.getParent().notifyListeners(SWT.Selection, event);
            return item(item(window.getMenuBar(), "Modify").getMenu(), "Update");
        });
        display.asyncExec(() -> update.notifyListeners(SWT.Selection, new Event()));
        final Shell dialog = await(display, () -> findShell(display, s -> s != window && LauncherTest.hasButton(s, "Update")));
        final Button ok = ui(display, () -> find(dialog, Button.class, b -> "Update".equals(label(b))));

        ui(display, () -> ExcludeActionTest.choose(dialog, "Revision"));
        ui(display, () -> {
            find(dialog, Text.class, Text::isEnabled).setText("abc");
            return null;
        });
        assertFalse(ui(display, ok::isEnabled));
        ui(display, () -> ExcludeActionTest.choose(dialog, "HEAD"));
        assertTrue(ui(display, ok::isEnabled));
        ui(display, () -> press(dialog, "Update"));

        assertTrue(await(display, () -> svn(wc, "info", "--show-item", "revision").strip().equals("2")));
    }
}
