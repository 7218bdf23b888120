package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.LauncherTest.foundationSettings;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.find;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.item;
import static talvatra.LauncherTest.press;
import static talvatra.LauncherTest.ui;

/**
 * The project window's compare jobs as a user runs them: Query > Compare with BASE opens the
 * compare window with the pristine and the working copy, whose File > Save writes an edit to the
 * file; Query > Compare with HEAD does so for a file with a property; Query > Create Patch
 * between URLs writes the difference of two revisions into a file; the Changes menu's Next Change
 * past a file's last change shows the next file in the changes view, Previous Change before a
 * file's first change the file before at its last change, and Ignore Trailing Whitespace, ticked,
 * hides a change of trailing spaces there.
 */
class CompareWindowTest {

    @TempDir
    Path temp;

    /**
     * The command that reads a symbolic link's target for the compare window ends also when it
     * writes more to its error stream than the pipe holds, and counts as failed.
     */
    @Test
    void aCommandWithMuchErrorOutputEndsAsFailed() throws Exception {
        final Path script = Files.writeString(temp.resolve("errors.sh"), "#!/bin/sh\nhead -c 100000 /dev/zero | tr '\\0' x >&2\necho out\n");
        Files.setPosixFilePermissions(script, PosixFilePermissions.fromString("rwx------"));
        final CommandRunner3 command = new CommandRunner3(script.toString());
        assertNull(assertTimeoutPreemptively(Duration.ofSeconds(30), command::execute));
        assertTrue(command.hasFailed());
    }

    @Test
    void compareWithBaseSavesAnEditAndPatchBetweenRevisionsIsWritten() throws Exception {
        foundationSettings(temp);
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "second\n");
        Files.writeString(wc.resolve("a.txt"), "1\n2\n3\n");
        SvnFixture.run(wc, "svn", "add", "-q", "a.txt");
        SvnFixture.run(wc, "svn", "propset", "-q", "a-property", "value", "changed.txt");
        SvnFixture.run(wc, "svn", "commit", "-q", "-m", "second");
        Files.writeString(wc.resolve("changed.txt"), "after\n");
        Files.writeString(wc.resolve("same.txt"), "same edited\n");
        Files.writeString(wc.resolve("a.txt"), "1 \n2\n3 changed\n");

        final Thread program = LauncherTest.start(wc.toString());
        final Display display = LauncherTest.awaitDisplay(program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null && row(s, "changed.txt") != null));
        // The row is selected again until the scan that fills the table has settled.
        final MenuItem compare = await(display, () -> {
            final TableItem row = row(window, "changed.txt");
            window.forceActive();
            row.getParent().forceFocus();
            row.getParent().setSelection(row);
            final Event event = new Event();
            event.item = row;
            row.getParent().notifyListeners(SWT.Selection, event);
            final MenuItem found = item(item(window.getMenuBar(), "Query").getMenu(), "BASE");
            return found.isEnabled() ? found : null;
        });
        ui(display, () -> select(compare));

        // The compare window shows the pristine copy beside the working copy.
        final Shell compareWindow = await(display, () -> findShell(display, s -> side(s, "second\n") != null && side(s, "after\n") != null));
        ui(display, () -> {
            side(compareWindow, "after\n").setText("edited\n");
            return null;
        });
        final MenuItem save = await(display, () -> {
            final MenuItem found = item(item(compareWindow.getMenuBar(), "File").getMenu(), "Save");
            return found.isEnabled() ? found : null;
        });
        ui(display, () -> select(save));
        await(display, () -> "edited\n".equals(Files.readString(wc.resolve("changed.txt"))));

        // Compare with HEAD on the file, which has a property, opens a compare window too.
        final MenuItem head = ui(display, () -> item(item(window.getMenuBar(), "Query").getMenu(), "HEAD"));
        display.asyncExec(() -> select(head));
        await(display, () -> findShell(display, s -> s != compareWindow && side(s, "second\n") != null && side(s, "edited\n") != null));

        // Create Patch between URLs: from revision 1 of the working copy's URL to HEAD.
        final Path patch = temp.resolve("between.patch");
        ui(display, () -> select(item(item(window.getMenuBar(), "Query").getMenu(), "between URLs")));
        final Shell dialog = await(display, () -> findShell(display, s -> s != window && s != compareWindow && LauncherTest.hasButton(s, "OK")));
        ui(display, () -> {
            final Button revision = find(dialog, Button.class, b -> "Revision".equals(LauncherTest.label(b)));
            revision.setSelection(true);
            revision.notifyListeners(SWT.Selection, new Event());
            final Text number = find(dialog, Text.class, Control::isEnabled);
            number.setText("1");
            final Combo output = next(find(dialog, Label.class, l -> l.getText().replace("&", "").startsWith("Output File")), Combo.class);
            output.setText(patch.toString());
            output.notifyListeners(SWT.Modify, new Event());
            return press(dialog, "OK");
        });
        await(display, () -> Files.exists(patch) && Files.readString(patch).contains("+second"));

        // Changes > Next Change past the last change of changed.txt shows the next file's changes.
        ui(display, () -> select(item(item(window.getMenuBar(), "Ch&anges").getMenu(), "Next Change")));
        await(display, () -> find(window, StyledText.class, t -> t.getText().equals("same edited")));

        // Previous Change before the first change of same.txt and of changed.txt shows a.txt at
        // its last change (the row "3 changed").
        final MenuItem previous = ui(display, () -> item(item(window.getMenuBar(), "Ch&anges").getMenu(), "Previous Change"));
        ui(display, () -> select(previous));
        await(display, () -> find(window, StyledText.class, t -> t.getText().equals("edited")));
        ui(display, () -> select(previous));
        final StyledText a = await(display, () -> find(window, StyledText.class, t -> t.getText().equals("1 \n2\n3 changed") && t.getLineAtOffset(t.getCaretOffset()) == 2));

        // Ignore Trailing Whitespace, ticked, hides the change of "1 " and stays ticked; unticked
        // shows it again.
        final MenuItem trailing = ui(display, () -> item(item(window.getMenuBar(), "Ch&anges").getMenu(), "Trailing"));
        ui(display, () -> select(trailing));
        await(display, () -> trailing.getSelection() && a.getLineBackground(0) == null && a.getLineBackground(2) != null);
        ui(display, () -> select(trailing));
        await(display, () -> !trailing.getSelection() && a.getLineBackground(0) != null);
        assertTrue(program.isAlive());
    }

    private static Object select(MenuItem menuItem) {
        menuItem.notifyListeners(SWT.Selection, new Event());
        return null;
    }

    private static StyledText side(Shell shell, String text) {
        return find(shell, StyledText.class, t -> text.equals(t.getText()));
    }

    private static TableItem row(Shell shell, String name) {
        final Table table = find(shell, Table.class, t -> t.getColumnCount() > 2);
        if (table == null) {
            return null;
        }
        return Arrays.stream(table.getItems())
            .filter(item -> item.getData() instanceof FileNode2 file && name.equals(file.getName()))
            .findFirst().orElse(null);
    }

    private static <T extends Control> T next(Control control, Class<T> type) {
        final Control[] siblings = control.getParent().getChildren();
        for (int i = Arrays.asList(siblings).indexOf(control) + 1; i < siblings.length; i++) {
            if (type.isInstance(siblings[i])) {
                return type.cast(siblings[i]);
            }
        }
        return null;
    }
}
