package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.awaitDisplay;
import static talvatra.LauncherTest.exitFromWindow;
import static talvatra.LauncherTest.find;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.item;
import static talvatra.LauncherTest.press;
import static talvatra.LauncherTest.start;
import static talvatra.LauncherTest.ui;

/**
 * Project > Manage Projects as a user works it: renames a project, creates a group and deletes a
 * project; the projects file keeps what was done.
 */
class ManageProjectsTest {

    @TempDir
    Path temp;

    @Test
    void renamesGroupsAndDeletesProjects() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        final Path other = SvnFixture.otherWorkingCopy(temp);
        final Path settings = Files.createDirectories(temp.resolve("settings"));
        Files.createFile(settings.resolve("license"));
        Files.writeString(settings.resolve("projects.yml"), "{\"tree\":{\"nodes\":[{\"nodes\":["
                + "{\"project\":{\"name\":\"first\",\"roots\":\"" + wc.toString().replace("/", "\\/") + "\"}},"
                + "{\"project\":{\"name\":\"second\",\"roots\":\"" + other.toString().replace("/", "\\/") + "\"}}]}]},"
                + "\"recentlyUsed\":\"" + wc.toString().replace("/", "\\/") + "\"}");
        System.setProperty("talvatra.settings", settings.toString());
        System.setProperty("license.server", "127.0.0.1:1");
        System.setProperty("updateCheck.url", "http://127.0.0.1:1/");

        final Thread program = start();
        final Display display = awaitDisplay(program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null));
        ui(display, () -> {
            item(window.getMenuBar().getItem(0).getMenu(), "Manage Projects").notifyListeners(SWT.Selection, new Event());
            return null;
        });
        final Shell manager = await(display, () -> findShell(display, "Open or Manage Projects"));
        // The tree takes the dialog's height beside its buttons, so several projects show at once.
        assertTrue(ui(display, () -> find(manager, Tree.class, t -> t.getSize().y >= 5 * t.getItemHeight()) != null));

        // The window's own project: its row and the window's title show the new name at once.
        select(display, manager, "first");
        name(display, manager, "Rename", "main");
        await(display, () -> row(manager, "main") != null && window.getText().startsWith("main"));
        select(display, manager, "second");
        name(display, manager, "Rename", "renamed");
        select(display, manager, "Sorted project area");
        name(display, manager, "Create Group", "group");
        await(display, () -> row(manager, "group") != null);
        select(display, manager, "renamed");
        ui(display, () -> press(manager, "Delete"));
        final Shell confirm = await(display, () -> findShell(display, s -> s != manager && LauncherTest.hasButton(s, "Delete")));
        ui(display, () -> press(confirm, "Delete"));
        await(display, () -> row(manager, "renamed") == null);
        ui(display, () -> press(manager, "Cancel"));
        exitFromWindow(display, program);

        final String projects = Files.readString(settings.resolve("projects.yml"));
        assertTrue(projects.contains("\"name\":\"group\"") && projects.contains("\"name\":\"main\""), projects);
        assertFalse(projects.contains("renamed") || projects.contains("second"), projects);
    }

    /**
     * Presses the manager's button, types the name into the dialog it opens and confirms it.
     */
    private static void name(Display display, Shell manager, String button, String name) throws Exception {
        ui(display, () -> press(manager, button));
        final Shell dialog = await(display, () -> findShell(display, s -> s != manager && find(s, Text.class, t -> true) != null));
        ui(display, () -> {
            find(dialog, Text.class, t -> true).setText(name);
            return press(dialog, button);
        });
        await(display, dialog::isDisposed);
    }

    private static void select(Display display, Shell manager, String label) throws Exception {
        final TreeItem row = await(display, () -> row(manager, label));
        ui(display, () -> {
            row.getParent().setSelection(row);
            final Event event = new Event();
            event.item = row;
            row.getParent().notifyListeners(SWT.Selection, event);
            return null;
        });
    }

    private static TreeItem row(Shell manager, String label) {
        final Tree tree = find(manager, Tree.class, t -> true);
        return row(tree.getItems(), label);
    }

    private static TreeItem row(TreeItem[] items, String label) {
        for (TreeItem item : items) {
            if (item.getText().startsWith(label)) {
                return item;
            }
            item.setExpanded(true);
            final TreeItem child = row(item.getItems(), label);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
