package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.LauncherTest.modifyItem;
import static talvatra.LauncherTest.foundationSettings;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.awaitDisplay;
import static talvatra.LauncherTest.closeMessageBox;
import static talvatra.LauncherTest.find;
import static talvatra.LauncherTest.fileRow;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.hasButton;
import static talvatra.LauncherTest.item;
import static talvatra.LauncherTest.press;
import static talvatra.LauncherTest.start;
import static talvatra.LauncherTest.ui;

/**
 * Modify > Commit on a modified file, Finish with no message: the commit wizard asks the reminder
 * question (on by default), and answered no, nothing is committed; with bugtraq-properties on the
 * root, the ID in the issue field is added to the message; an edited file below a directory moved
 * in the working copy, its row alone selected, is committed with both sides of the move; a
 * directory whose property changed, selected in the tree, is committed with its edited file.
 */
class CommitReminderTest {

    @TempDir
    Path temp;

    @Test
    void emptyMessageAsksAndCommitsNothingWhenDeclined() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "after\n");
        Files.createDirectory(wc.resolve("sub"));
        Files.writeString(wc.resolve("sub/s.txt"), "before\n");
        Files.createDirectory(wc.resolve("dir"));
        Files.writeString(wc.resolve("dir/d.txt"), "before\n");
        SvnFixture.run(wc, "svn", "add", "-q", "sub", "dir");
        SvnFixture.run(wc, "svn", "commit", "-q", "-m", "add sub", "sub", "dir");
        SvnFixture.run(wc, "svn", "move", "-q", "sub", "moved");
        Files.writeString(wc.resolve("moved/s.txt"), "after\n");
        // A directory whose properties changed, as a merge leaves svn:mergeinfo, above an edited file.
        SvnFixture.run(wc, "svn", "propset", "-q", "note", "merged", "dir");
        Files.writeString(wc.resolve("dir/d.txt"), "after\n");
        foundationSettings(temp);

        final Thread program = start(wc.toString());
        final Display display = awaitDisplay(program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null));
        final Shell wizard = openWizard(display, window, "changed.txt");

        // The count below the file list is right before any row is clicked.
        assertEquals("1 of 1 item selected", ui(display, () -> find(wizard, Label.class, l -> l.getText().endsWith(" selected")).getText()));
        // The Path column is packed to the path it shows, not to its header.
        assertTrue(ui(display, () -> {
            final Table files = find(wizard, Table.class,
                    t -> t.getItemCount() > 0 && t.getItem(0).getText(1).endsWith("changed.txt"));
            final GC gc = new GC(files);
            try {
                return files.getColumn(1).getWidth() >= gc.textExtent(files.getItem(0).getText(1)).x;
            } finally {
                gc.dispose();
            }
        }));

        // The reminder is the platform's message box, which waits for the user; a timer reads and
        // closes it, which answers no.
        final AtomicReference<String> asked = new AtomicReference<>();
        display.asyncExec(() -> {
            display.timerExec(2000, () -> {
                asked.set(reminder(display));
                closeMessageBox(display);
            });
            press(wizard, "Finish");
        });
        assertTrue(await(display, asked::get).contains("proceed without entering a commit message"), asked.get());
        await(display, wizard::isDisposed);
        assertTrue(CommandRun.svn(wc, "status", "changed.txt").startsWith("M"));
        assertTrue(CommandRun.svn(wc, "log", "-q", "-r", "HEAD", temp.resolve("repo").toUri().toString()).contains("r2 "));

        // With bugtraq-properties on the root, the issue field's ID goes into the message as
        // bugtraq:message says.
        SvnFixture.run(wc, "svn", "propset", "-q", "bugtraq:url", "http://tracker.example/%BUGID%", ".");
        SvnFixture.run(wc, "svn", "propset", "-q", "bugtraq:message", "Issue %BUGID%", ".");
        final Shell second = openWizard(display, window, "changed.txt");
        final Text issue = await(display, () -> find(second, Text.class, Text::getEnabled));
        ui(display, () -> {
            issue.setText("42");
            find(second, StyledText.class, StyledText::getEditable).setText("Fixed");
            return press(second, "Finish");
        });
        assertTrue(await(display, () -> CommandRun.svn(wc, "log", "-r", "HEAD", temp.resolve("repo").toUri().toString()).contains("Fixed\nIssue 42")));

        // The file below the moved directory brings the move, its source's removal included.
        final Shell third = openWizard(display, window, "s.txt");
        ui(display, () -> {
            find(third, StyledText.class, StyledText::getEditable).setText("Below the move");
            return press(third, "Finish");
        });
        final String log = await(display, () -> {
            final String head = CommandRun.svn(wc, "log", "-v", "-r", "HEAD", temp.resolve("repo").toUri().toString());
            return head.contains("Below the move") ? head : null;
        });
        assertTrue(log.contains("D /sub\n") && log.contains("A /moved (from /sub:") && log.contains("M /moved/s.txt"), log);

        // The directory whose properties changed, selected in the tree, is committed together with
        // the edited file below it.
        final MenuItem commit = await(display, () -> {
            final TreeItem dir = ExcludeActionTest.row(window, "dir");
            if (dir == null) {
                return null;
            }
            // The tree must hold the focus, as a click gives it; else Commit takes the files table's
            // selection.
            window.forceActive();
            if (!dir.getParent().setFocus()) {
                return null;
            }
            dir.getParent().setSelection(dir);
            final Event event = new Event();
            event.item = dir;
            dir.getParent().notifyListeners(SWT.Selection, event);
            return item(item(window.getMenuBar(), "Modify").getMenu(), "Commit");
        });
        assertTrue(await(display, () -> item(commit.getParent(), "Commit").getEnabled()));
        final Shell fourth = openWizard(display, commit, "d.txt");
        ui(display, () -> {
            find(fourth, StyledText.class, StyledText::getEditable).setText("Directory with its property");
            return press(fourth, "Finish");
        });
        final String merged = await(display, () -> {
            final String head = CommandRun.svn(wc, "log", "-v", "-r", "HEAD", temp.resolve("repo").toUri().toString());
            return head.contains("Directory with its property") ? head : null;
        });
        assertTrue(merged.contains("M /dir\n") && merged.contains("M /dir/d.txt"), merged);
        // The commit's working-copy lock may still be held while its log already shows; once released,
        // nothing below dir is left to commit.
        assertTrue(await(display, () -> CommandRun.svn(wc, "status", "dir").strip().isEmpty()));
    }

    private static Shell openWizard(Display display, Shell window, String name) throws Exception {
        final TableItem row = await(display, () -> fileRow(window, name, "Modified"));
        return openWizard(display, modifyItem(display, window, row, "Commit"), name);
    }

    private static Shell openWizard(Display display, MenuItem commit, String name) throws Exception {
        ui(display, () -> {
            commit.notifyListeners(SWT.Selection, new Event());
            return null;
        });
        // A tag question before the wizard, where the layout takes the working copy for a tag, is
        // answered Continue.
        return await(display, () -> {
            final Shell question = findShell(display, s -> hasButton(s, "Continue") && !hasButton(s, "Finish"));
            if (question != null) {
                press(question, "Continue");
            }
            return findShell(display, s -> hasButton(s, "Finish")
                    && find(s, Table.class, t -> t.getItemCount() > 0 && t.getItem(t.getItemCount() - 1).getText(1).endsWith(name)) != null);
        });
    }

    private static String reminder(Display display) {
        try {
            final java.lang.reflect.Method modal = Display.class.getDeclaredMethod("getModalDialog");
            modal.setAccessible(true);
            return ((MessageBox) modal.invoke(display)).getMessage();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
