package talvatra;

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
 * check-out option chosen.
 */
class CheckOutWizardTest {

    @TempDir
    Path temp;

    @Test
    void checksOutASubdirectoryRelativeToTheRepositoryRoot() throws Exception {
        foundationSettings(temp);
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
        final TreeItem sub = await(display, () -> {
            final TreeItem proj = RepositoryBrowserTest.node(wizard, "proj");
            if (proj == null) {
                return null;
            }
            if (proj.getParent().getSelectionCount() == 0) {
                select(wizard, proj);
            }
            return RepositoryBrowserTest.child(proj, "sub");
        });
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
        await(display, () -> find(wizard, Button.class, b -> "Check out a working copy".equals(LauncherTest.label(b)) && b.isVisible() && b.getSelection()));
        ui(display, () -> press(wizard, "Finish"));
        await(display, () -> CommandRun.svn(temp, "info", "--show-item", "url", base.resolve("proj/sub").toString()).strip().equals(url + "/proj/sub"));
    }

    private static Object select(Shell wizard, TreeItem node) {
        node.getParent().notifyListeners(SWT.FocusIn, new Event());
        return RepositoryBrowserTest.select(wizard, node);
    }
}
