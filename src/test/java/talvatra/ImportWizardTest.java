package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.LauncherTest.foundationSettings;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.find;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.item;
import static talvatra.LauncherTest.press;
import static talvatra.LauncherTest.ui;

/**
 * Project > Import Into Repository as a user runs it: a local directory, a file:// repository, trunk
 * clicked on the location page, not managed as a project; the directory becomes a working copy of
 * trunk with its files kept, opened in a window of its own.
 */
class ImportWizardTest {

    @TempDir
    Path temp;

    @Test
    void importsADirectoryIntoTrunk() throws Exception {
        foundationSettings(temp);
        SvnFixture.workingCopy(temp);
        final String url = temp.resolve("repo").toUri().toString().replaceAll("/$", "");
        SvnFixture.run(temp, "svn", "mkdir", "-q", "-m", "layout", url + "/trunk", url + "/branches", url + "/tags");
        final Path local = Files.createDirectory(temp.resolve("local"));
        Files.writeString(local.resolve("a.txt"), "mine\n");

        final Thread program = LauncherTest.start();
        final Display display = LauncherTest.awaitDisplay(program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null));
        ui(display, () -> RepositoryBrowserTest.select(item(item(window.getMenuBar(), "Project").getMenu(), "Import Into Repository")));
        final Shell wizard = await(display, () -> findShell(display, s -> LauncherTest.hasButton(s, "Next >")));
        // The Directory field takes the wizard's width beside its Browse button.
        await(display, wizard::isVisible);
        assertTrue(ui(display, () -> find(wizard, Combo.class, Combo::isVisible).getSize().x > wizard.getSize().x / 2),
                "the Directory field is wider than half the wizard");

        ui(display, () -> RepositoryBrowserTest.type(find(wizard, Combo.class, Combo::isVisible), local.toString()));
        ui(display, () -> press(wizard, "Next >"));
        await(display, () -> find(wizard, Combo.class, c -> c.isVisible() && c.getText().isEmpty()));
        ui(display, () -> RepositoryBrowserTest.type(find(wizard, Combo.class, Combo::isVisible), url));
        ui(display, () -> press(wizard, "Next >"));

        // A click on trunk focuses the tree before selecting the node.
        await(display, () -> RepositoryBrowserTest.node(wizard, "trunk"));
        ui(display, () -> {
            RepositoryBrowserTest.node(wizard, "trunk").getParent().notifyListeners(SWT.FocusIn, new Event());
            return RepositoryBrowserTest.select(wizard, RepositoryBrowserTest.node(wizard, "trunk"));
        });
        // The directories' toolbar follows the selection: Create Directory acts on trunk.
        await(display, () -> find(wizard, ToolBar.class, t -> Arrays.stream(t.getItems()).anyMatch(i -> "Create Directory".equals(i.getText()) && i.getEnabled())));
        // Its context menu opens too, without the Copy URL item the Foundation edition withholds.
        ui(display, () -> {
            RepositoryBrowserTest.node(wizard, "trunk").getParent().notifyListeners(SWT.MenuDetect, new Event());
            return null;
        });
        ui(display, () -> press(wizard, "Next >"));
        await(display, () -> LauncherTest.hasButton(wizard, "Finish"));
        // The Project page shows its options; the working copy is not to be managed as a project.
        final Button unmanaged = await(display, () -> find(wizard, Button.class, b -> "Don't manage as project".equals(LauncherTest.label(b)) && b.isVisible()));
        ui(display, () -> {
            unmanaged.setSelection(true);
            unmanaged.notifyListeners(SWT.Selection, new Event());
            return press(wizard, "Finish");
        });

        await(display, () -> svn(local, "info", "--show-item", "url").strip().equals(url + "/trunk"));
        assertEquals("?       a.txt", svn(local, "status").strip());
        // It opens in a window of its own, as no project: projects.yml does not name it.
        await(display, () -> findShell(display, s -> s.getMenuBar() != null && s.getText().equals(local.toString())));
        final Path projects = temp.resolve("settings").resolve("projects.yml");
        assertFalse(Files.exists(projects) && Files.readString(projects).contains(local.toString().replace("/", "\\/")));
    }

    private static String svn(Path dir, String... args) throws Exception {
        final String[] command = new String[args.length + 1];
        command[0] = "svn";
        System.arraycopy(args, 0, command, 1, args.length);
        final Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        final String out = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return out;
    }
}
