package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static talvatra.LauncherTest.modifyItem;
import static talvatra.LauncherTest.foundationSettings;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.awaitDisplay;
import static talvatra.LauncherTest.find;
import static talvatra.LauncherTest.fileRow;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.item;
import static talvatra.LauncherTest.start;
import static talvatra.LauncherTest.ui;

/**
 * The commit message of Modify > Commit is spell checked with the dictionary of the installation's
 * dict directory (Debian's hunspell-en-us, README): a misspelt word is underlined, a correct one
 * is not.
 */
class SpellCheckTest {

    @TempDir
    Path temp;

    @Test
    void misspeltWordOfCommitMessageIsMarked() throws Exception {
        final Path repo = temp.resolve("repo");
        final Path wc = temp.resolve("wc");
        SvnFixture.run(temp, "svnadmin", "create", repo.toString());
        SvnFixture.run(temp, "svn", "mkdir", "-q", "-m", "trunk", repo.toUri() + "trunk");
        SvnFixture.run(temp, "svn", "checkout", "-q", repo.toUri() + "trunk", wc.toString());
        Files.writeString(wc.resolve("a.txt"), "a\n");
        SvnFixture.run(wc, "svn", "add", "-q", "a.txt");
        foundationSettings(temp);

        final Thread program = start(wc.toString());
        final Display display = awaitDisplay(program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null));
        final TableItem row = await(display, () -> fileRow(window, "a.txt", ""));
        final MenuItem commit = modifyItem(display, window, row, "Commit");
        ui(display, () -> {
            commit.notifyListeners(SWT.Selection, new Event());
            return null;
        });

        final StyledText message = await(display, () -> {
            final Shell wizard = findShell(display, s -> s != window && "Commit".equals(s.getText()));
            return wizard != null ? find(wizard, StyledText.class, t -> t.getEditable()) : null;
        });
        ui(display, () -> {
            message.setText("Adds a mesage");
            return null;
        });
        final StyleRange marked = await(display, () -> {
            final StyleRange[] ranges = message.getStyleRanges();
            return ranges.length > 0 ? ranges[0] : null;
        });
        assertEquals("mesage", ui(display, () -> message.getText(marked.start, marked.start + marked.length - 1)));
        assertEquals(1, ui(display, () -> message.getStyleRanges().length));
    }
}
