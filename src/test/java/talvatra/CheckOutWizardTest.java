package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.find;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.foundationSettings;
import static talvatra.LauncherTest.item;
import static talvatra.LauncherTest.press;
import static talvatra.LauncherTest.ui;

/**
 * Project > Check Out as a user runs it on a repository without a trunk/branches/tags layout: a
 * subdirectory checked out relative to the repository root lands below the base directory at its
 * repository path, and the subdirectory offered is named after it; the last page starts with the
 * check-out option chosen. Then, after a URL that names no repository, trunk/sub of a repository
 * with trunk, branches and tags, checked out alone, opens a window that lists its transactions.
 */
class CheckOutWizardTest {

    @TempDir
    Path temp;

    @Test
    void checksOutASubdirectoryRelativeToTheRepositoryRoot() throws Exception {
        final Path settings = foundationSettings(temp);
        SvnFixture.workingCopy(temp);
        final String url = temp.resolve("repo").toUri().toString().replaceAll("/$", "");
        SvnFixture.run(temp, "svn", "mkdir", "-q", "--parents", "-m", "dirs", url + "/proj/sub");
        final Path base = temp.resolve("base");

        final Thread program = LauncherTest.start();
        final Display display = LauncherTest.awaitDisplay(program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null));
        ui(display, () -> RepositoryBrowserTest.select(item(item(window.getMenuBar(), "Project").getMenu(), "Check Out")));
        final Shell wizard = await(display, () -> findShell(display, s -> LauncherTest.hasButton(s, "Next >")));
        ui(display, () -> RepositoryBrowserTest.type(find(wizard, Combo.class, Combo::isVisible), url));
        ui(display, () -> press(wizard, "Next >"));

        // proj, once selected, lists sub below it; sub is then selected.
        final TreeItem sub = await(display, () -> subOnceSelected(wizard, "proj"));
        ui(display, () -> {
            select(wizard, sub);
            return press(wizard, "Next >");
        });

        final Combo local = await(display, () -> find(wizard, Combo.class, c -> c.isVisible() && !c.getText().contains(url)));
        final Button relative = await(display, () -> find(wizard, Button.class, b -> "Relative to repository root".equals(LauncherTest.label(b)) && b.isVisible()));
        ui(display, () -> {
            RepositoryBrowserTest.type(local, base.toString());
            relative.setSelection(true);
            relative.notifyListeners(SWT.Selection, new Event());
            return null;
        });
        await(display, () -> find(wizard, Text.class, t -> "sub".equals(t.getText())));
        ui(display, () -> press(wizard, "Next >"));
        // The options page starts with "Check out a working copy" chosen.
        final Button workingCopy = await(display, () -> find(wizard, Button.class, b -> "Check out a working copy".equals(LauncherTest.label(b)) && b.isVisible() && b.getSelection()));
        // "Add a new project" follows it with no band between them.
        assertTrue(ui(display, () -> find(wizard, Button.class, b -> "Add a new project".equals(LauncherTest.label(b))).toDisplay(0, 0).y
                - workingCopy.toDisplay(0, workingCopy.getSize().y).y < 2 * workingCopy.getSize().y), "no band above Add a new project");
        ui(display, () -> press(wizard, "Finish"));
        await(display, () -> CommandRun.svn(temp, "info", "--show-item", "url", base.resolve("proj/sub").toString()).strip().equals(url + "/proj/sub"));

        // A URL that names no repository, then the right one of a repository with trunk, branches
        // and tags, and trunk/sub checked out alone ("No" to the path up to the project root, which
        // stores a layout without trunk, branches and tags for it): the error leads back to the
        // repository page, the right URL browses its tree with the title's loading suffix gone, and
        // the window of the checkout lists its transactions, with no error of the window's
        // runnables in the log.
        final String layout = temp.resolve("layout").toUri().toString().replaceAll("/$", "");
        SvnFixture.run(temp, "svnadmin", "create", temp.resolve("layout").toString());
        SvnFixture.run(temp, "svn", "mkdir", "-q", "--parents", "-m", "layout dirs", layout + "/trunk/sub", layout + "/branches", layout + "/tags");
        final Path below = temp.resolve("below");
        ui(display, () -> RepositoryBrowserTest.select(item(item(window.getMenuBar(), "Project").getMenu(), "Check Out")));
        final Shell again = await(display, () -> findShell(display, s -> s != wizard && LauncherTest.hasButton(s, "Next >")));
        final String title = ui(display, again::getText);
        ui(display, () -> RepositoryBrowserTest.type(find(again, Combo.class, Combo::isVisible), temp.resolve("none").toUri().toString()));
        ui(display, () -> press(again, "Next >"));
        assertTrue(await(display, () -> RepositoryBrowserTest.messageBox(display)).contains("Can't create session"));
        ui(display, () -> {
            LauncherTest.closeMessageBox(display);
            return null;
        });
        final Combo repository = await(display, () -> find(again, Combo.class, c -> c.isVisible() && c.getText().contains("none")));
        ui(display, () -> RepositoryBrowserTest.type(repository, layout));
        ui(display, () -> press(again, "Next >"));
        final TreeItem trunkSub = await(display, () -> subOnceSelected(again, "trunk"));
        await(display, () -> again.getText().equals(title));
        ui(display, () -> select(again, trunkSub));
        // Once sub is read (the wizard waits meanwhile), Next asks in a dialog of its own, so it is
        // posted, not waited for.
        await(display, () -> find(again, Button.class, b -> "Next >".equals(LauncherTest.label(b)) && b.isEnabled()));
        display.asyncExec(() -> press(again, "Next >"));
        final Shell question = await(display, () -> findShell(display, s -> LauncherTest.hasButton(s, "No")));
        ui(display, () -> press(question, "No"));
        final Combo directory = await(display, () -> find(again, Combo.class, c -> c.isVisible() && !c.getText().contains(layout)));
        ui(display, () -> RepositoryBrowserTest.type(directory, below.toString()));
        ui(display, () -> press(again, "Next >"));
        await(display, () -> LauncherTest.hasButton(again, "Finish"));
        ui(display, () -> press(again, "Finish"));
        // The wizard keeps "Relative to repository root" from the checkout before.
        await(display, () -> CommandRun.svn(temp, "info", "--show-item", "url", below.resolve("trunk/sub").toString()).strip().equals(layout + "/trunk/sub"));
        // Transactions > Refresh, with the log cache it offers built, lists the commit.
        final Shell opened = await(display, () -> findShell(display, s -> s.getMenuBar() != null && s.getText().contains("below")));
        ui(display, () -> RepositoryBrowserTest.select(item(TransactionChangesTest.transactionsMenu(opened), "Refresh")));
        await(display, () -> {
            final Shell cache = findShell(display, s -> LauncherTest.hasButton(s, "Create Cache"));
            if (cache != null) {
                press(cache, "Create Cache");
            }
            return TransactionChangesTest.transaction(opened);
        });
        assertFalse(Files.readString(settings.resolve("talvatra.log")).contains("Failed to execute runnable"));
        LauncherTest.exitFromWindow(display, program);
    }

    /**
     * The directory's child sub, once the directory, selected (and so read), lists it; null before.
     */
    private static TreeItem subOnceSelected(Shell wizard, String directory) {
        final TreeItem parent = RepositoryBrowserTest.node(wizard, directory);
        if (parent == null) {
            return null;
        }
        if (parent.getParent().getSelectionCount() == 0) {
            select(wizard, parent);
        }
        return RepositoryBrowserTest.child(parent, "sub");
    }

    private static Object select(Shell wizard, TreeItem node) {
        node.getParent().notifyListeners(SWT.FocusIn, new Event());
        return RepositoryBrowserTest.select(wizard, node);
    }
}
