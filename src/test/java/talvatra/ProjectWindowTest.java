package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.find;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.hasButton;
import static talvatra.LauncherTest.item;
import static talvatra.LauncherTest.press;
import static talvatra.LauncherTest.ui;

/**
 * Starts the project window on a working copy as the README does (the Foundation edition's empty
 * licence file already in place) and reads the files table the scan fills, and then the table
 * following a file edited on disk; Open Working Copy on a versioned subdirectory says it is no root
 * and makes no project of it.
 */
class ProjectWindowTest {

    @TempDir
    Path temp;

    @Test
    void scannedFilesReachTheTableWithTheirStates() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "after\n");
        Files.writeString(wc.resolve("new.txt"), "new\n");
        final Path settings = LauncherTest.foundationSettings(temp);

        final Thread program = LauncherTest.start(wc.toString());
        Display display = null;
        List<String> rows = List.of();
        final long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end && !(rows.contains("changed.txt Modified") && rows.contains("new.txt Unversioned"))) {
            Thread.sleep(200);
            display = display != null ? display : Display.findDisplay(program);
            if (display != null) {
                final Display shown = display;
                final AtomicReference<List<String>> read = new AtomicReference<>();
                shown.syncExec(() -> read.set(readRows(shown)));
                rows = read.get();
            }
        }
        // The modified file shows with its local state, the unversioned one too; the unchanged
        // file is hidden by the view's default filter.
        assertTrue(rows.contains("changed.txt Modified"), rows.toString());
        assertTrue(rows.contains("new.txt Unversioned"), rows.toString());
        assertTrue(rows.stream().noneMatch(row -> row.startsWith("same.txt")), rows.toString());

        // A file edited on disk outside the program reaches the table without a Refresh.
        Files.writeString(wc.resolve("same.txt"), "edited on disk\n");
        final long edited = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < edited && !rows.contains("same.txt Modified")) {
            Thread.sleep(200);
            final Display shown = display;
            final AtomicReference<List<String>> read = new AtomicReference<>();
            shown.syncExec(() -> read.set(readRows(shown)));
            rows = read.get();
        }
        assertTrue(rows.contains("same.txt Modified"), rows.toString());

        // Project > Settings > Global Ignores with the pattern "new.*", OK and View > Refresh: the
        // unversioned file leaves the table with no restart, the modified one stays.
        final Display open = display;
        final Shell main = await(open, () -> findShell(open, s -> s.getMenuBar() != null));
        ui(open, () -> RepositoryBrowserTest.select(item(item(main.getMenuBar(), "Project").getMenu(), "Settings")));
        final Shell projectSettings = await(open, () -> findShell(open, s -> hasButton(s, "Change")));
        ui(open, () -> {
            final Button custom = find(projectSettings, Button.class, b -> LauncherTest.label(b).startsWith("Use the following patterns"));
            custom.setSelection(true);
            custom.notifyListeners(SWT.Selection, new Event());
            find(custom.getParent(), Text.class, t -> (t.getStyle() & SWT.MULTI) != 0).setText("new.*");
            return press(projectSettings, "OK");
        });
        ui(open, () -> RepositoryBrowserTest.select(item(item(main.getMenuBar(), "View").getMenu(), "Refresh")));
        rows = await(open, () -> {
            final List<String> read = readRows(open);
            return read.contains("new.txt Unversioned") ? null : read;
        });
        assertTrue(rows.contains("changed.txt Modified"), rows.toString());

        // Project > Open Working Copy on a versioned directory below the root: Next says that it is
        // no working copy root and names the root, before any project is made (projects.yml stays
        // as it was, and no window opens).
        SvnFixture.run(wc, "svn", "mkdir", "-q", "sub");
        final Display shown = display;
        final Shell window = await(shown, () -> findShell(shown, s -> s.getMenuBar() != null));
        final String projects = Files.readString(settings.resolve("projects.yml"));
        final long windows = ui(shown, () -> windows(shown));
        ui(shown, () -> RepositoryBrowserTest.select(item(item(window.getMenuBar(), "Project").getMenu(), "Open Working Copy")));
        final Shell wizard = await(shown, () -> findShell(shown, s -> hasButton(s, "Next >")));
        ui(shown, () -> RepositoryBrowserTest.type(find(wizard, Combo.class, Combo::isVisible), wc.resolve("sub").toString()));
        // Next waits in the message box, so it is posted, not waited for.
        shown.asyncExec(() -> press(wizard, "Next >"));
        final String said = await(shown, () -> RepositoryBrowserTest.messageBox(shown));
        assertTrue(said.contains("is no working copy root, but a directory of the working copy '" + wc + "'"), said);
        ui(shown, () -> {
            LauncherTest.closeMessageBox(shown);
            return null;
        });
        ui(shown, () -> press(wizard, "Cancel"));
        assertEquals(projects, Files.readString(settings.resolve("projects.yml")));
        assertEquals(windows, ui(shown, () -> windows(shown)));
    }

    @Test
    void lastRevColumnShowsTheRevisionOfTheLastCommit() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "after\n");
        SvnFixture.run(wc, "svn", "commit", "-q", "-m", "second");
        SvnFixture.run(wc, "svn", "update", "-q");
        // same.txt is at revision 2 after the update, but was last committed in revision 1.
        final Map<String, Object> values = new HashMap<>();
        new CommittedRevisionColumn().writeStatus(values::put, WorkingCopy.getDirStatus(wc.resolve("same.txt"), SvnSession.createDefault()));
        assertEquals(1L, values.get("svn:entry:committed-rev"));
    }

    private static long windows(Display display) {
        return Arrays.stream(display.getShells()).filter(s -> s.getMenuBar() != null && s.isVisible()).count();
    }

    /**
     * Name and status text of each file row of the tables in the open windows.
     */
    private static List<String> readRows(Display display) {
        final List<String> rows = new ArrayList<>();
        for (Shell shell : display.getShells()) {
            collect(shell, rows);
        }
        return rows;
    }

    private static void collect(Control control, List<String> rows) {
        if (control instanceof Table table && table.getColumnCount() > 2) {
            for (TableItem item : table.getItems()) {
                // The name column draws its cells; the row's file node names it.
                if (item.getData() instanceof FileNode2 file) {
                    rows.add(file.getName() + " " + item.getText(2));
                }
            }
        }
        if (control instanceof Composite composite) {
            for (Control child : composite.getChildren()) {
                collect(child, rows);
            }
        }
    }
}
