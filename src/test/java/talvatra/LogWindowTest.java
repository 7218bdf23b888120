package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.IntStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.find;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.item;
import static talvatra.LauncherTest.ui;

/**
 * Query > Log on the working copy of a branch copied from trunk, as a user opens it: the log
 * follows the copy back into the trunk, whose revisions it names so, and Log > Load Merged
 * Revisions nests the trunk revision merged into the branch under its merge, as svn log -g does,
 * where it shows the trunk and its files, and its status bar ends;
 * then Query > Annotate of a file, whose lines' context menu copies a selected line's author; and
 * Query > Log of that file lists the file in the Files pane for a revision that changed only it.
 */
class LogWindowTest {

    @TempDir
    Path temp;

    @Test
    void logOfABranchFollowsItsCopyAndAnnotateCopiesALinesAuthor() throws Exception {
        LauncherTest.foundationSettings(temp);
        SvnFixture.mergedBranch(temp);
        final Path branch = temp.resolve("branch");
        SvnFixture.run(branch, "svn", "update", "-q");
        Files.writeString(branch.resolve("a.txt"), "a on trunk\nlocal\n");

        final Thread program = LauncherTest.start(branch.toString());
        final Display display = LauncherTest.awaitDisplay(program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null && s.getText().startsWith("branch")));
        // Query > Log of the working copy's root, selected in the directory tree.
        final MenuItem log = await(display, () -> {
            final Tree tree = find(window, Tree.class, t -> t.getItemCount() > 0);
            if (tree == null) {
                return null;
            }
            tree.setSelection(tree.getItem(0));
            final Event event = new Event();
            event.item = tree.getItem(0);
            tree.notifyListeners(SWT.Selection, event);
            final MenuItem found = item(item(window.getMenuBar(), "Query").getMenu(), "Log");
            return found.isEnabled() ? found : null;
        });
        ui(display, () -> select(log));

        // Revision 2 was made on the trunk before the copy: the log reaches it and names the trunk.
        final Shell logWindow = await(display, () -> findShell(display, s -> s.getText().endsWith("Log") && row(s, 2) != null));
        assertTrue(ui(display, () -> IntStream.range(0, row(logWindow, 2).getParent().getColumnCount())
            .mapToObj(row(logWindow, 2)::getText).anyMatch("trunk"::equals)));

        final MenuItem loadMerged = await(display, () -> {
            final TableItem merge = row(logWindow, 5);
            merge.getParent().setSelection(merge);
            merge.getParent().notifyListeners(SWT.Selection, new Event());
            final MenuItem found = item(item(logWindow.getMenuBar(), "Log").getMenu(), "Load Merged Revisions");
            return found.isEnabled() ? found : null;
        });
        ui(display, () -> select(loadMerged));
        // The trunk edit (revision 4) comes under the merge (revision 5), not as a row of its own.
        await(display, () -> row(logWindow, 5).getData() instanceof RevisionNode merge && merge.getChildren().stream()
            .anyMatch(child -> ((RevisionNode) child).getLogEntry().getRevision() == 4));
        assertNull(ui(display, () -> row(logWindow, 4)));
        // Once the merged revisions are read, the status bar says so no longer.
        await(display, () -> find(logWindow, org.eclipse.swt.custom.CLabel.class, l -> "Ready".equals(l.getText())));
        // Expanded (a click on the merge's box) and selected, the merged trunk edit names the trunk
        // as its branch and its Files pane lists the trunk's a.txt.
        ui(display, () -> {
            final TableItem merge = row(logWindow, 5);
            final Event click = new Event();
            click.x = merge.getBounds(0).x + 3;
            click.y = merge.getBounds(0).y + merge.getBounds(0).height / 2;
            click.button = 1;
            click.count = 1;
            merge.getParent().notifyListeners(SWT.MouseUp, click);
            return null;
        });
        final TableItem merged = await(display, () -> row(logWindow, 4));
        assertTrue(ui(display, () -> IntStream.range(0, merged.getParent().getColumnCount()).mapToObj(merged::getText).anyMatch("trunk"::equals)));
        ui(display, () -> {
            merged.getParent().setSelection(merged);
            merged.getParent().notifyListeners(SWT.Selection, new Event());
            return null;
        });
        await(display, () -> find(logWindow, Table.class, t -> Arrays.stream(t.getItems()).anyMatch(i -> i.getData() instanceof ChangeNode file
            && "a.txt".equals(file.getName()) && file.getLogEntry().getRevision() == 4)));

        // Query > Annotate of a.txt; with a line selected, its context menu's Copy Author copies the
        // line's author.
        final MenuItem annotate = await(display, () -> {
            final TableItem file = LauncherTest.fileRow(window, "a.txt", "Modified");
            if (file == null) {
                return null;
            }
            window.forceActive();
            file.getParent().forceFocus();
            file.getParent().setSelection(file);
            final Event event = new Event();
            event.item = file;
            file.getParent().notifyListeners(SWT.Selection, event);
            final MenuItem found = item(item(window.getMenuBar(), "Query").getMenu(), "Annotate");
            return found.isEnabled() ? found : null;
        });
        display.asyncExec(() -> select(annotate));
        final Shell options = await(display, () -> findShell(display, s -> LauncherTest.hasButton(s, "Annotate")));
        ui(display, () -> LauncherTest.press(options, "Annotate"));
        final Shell annotation = await(display, () -> findShell(display, s -> s.getText().startsWith("Annotate file:")
            && find(s, Table.class, t -> t.getItemCount() > 0) != null));
        final AtomicReference<Menu> shown = new AtomicReference<>();
        ui(display, () -> {
            display.addFilter(SWT.Show, e -> {
                if (e.widget instanceof Menu menu) {
                    shown.set(menu);
                }
            });
            final Table lines = find(annotation, Table.class, t -> t.getItemCount() > 0);
            lines.setSelection(0);
            lines.notifyListeners(SWT.Selection, new Event());
            final Event detect = new Event();
            final Point at = lines.toDisplay(lines.getItem(0).getBounds().x + 2, lines.getItem(0).getBounds().y + 2);
            detect.x = at.x;
            detect.y = at.y;
            lines.notifyListeners(SWT.MenuDetect, detect);
            return null;
        });
        final MenuItem copyAuthor = await(display, () -> shown.get() != null ? item(shown.get(), "Copy Author") : null);
        assertTrue(ui(display, copyAuthor::isEnabled));
        ui(display, () -> select(copyAuthor));
        final String author = ui(display, () -> find(annotation, Table.class, t -> t.getItemCount() > 0).getItem(0).getText(2));
        assertEquals(author, ui(display, () -> new Clipboard(display).getContents(TextTransfer.getInstance())));

        // Query > Log of a.txt: revision 2 added only the file (on the trunk), which the Files pane lists.
        ui(display, () -> select(item(item(window.getMenuBar(), "Query").getMenu(), "Log")));
        final Shell fileLog = await(display, () -> findShell(display, s -> s != logWindow && s.getText().endsWith("Log") && row(s, 2) != null));
        ui(display, () -> {
            final TableItem added = row(fileLog, 2);
            added.getParent().setSelection(added);
            added.getParent().notifyListeners(SWT.Selection, new Event());
            return null;
        });
        await(display, () -> find(fileLog, Table.class, t -> Arrays.stream(t.getItems())
            .anyMatch(i -> i.getData() instanceof ChangeNode file && "a.txt".equals(file.getName()))));
        assertTrue(program.isAlive());
    }

    private static Object select(MenuItem menuItem) {
        menuItem.notifyListeners(SWT.Selection, new Event());
        return null;
    }

    /**
     * The log table's row of the revision, or null.
     */
    private static TableItem row(Shell shell, long revision) {
        final Table table = find(shell, Table.class, t -> Arrays.stream(t.getItems()).anyMatch(i -> i.getData() instanceof RevisionNode));
        if (table == null) {
            return null;
        }
        return Arrays.stream(table.getItems())
            .filter(i -> i.getData() instanceof RevisionNode node && node.getLogEntry().getRevision() == revision)
            .findFirst().orElse(null);
    }
}
