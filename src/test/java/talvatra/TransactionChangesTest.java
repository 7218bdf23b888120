package talvatra;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.find;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.foundationSettings;
import static talvatra.LauncherTest.item;
import static talvatra.LauncherTest.press;
import static talvatra.LauncherTest.ui;

/**
 * Transactions > Refresh lists the project location's commits; with one selected, Transactions >
 * Show Transaction Changes opens the revision's compare window with its files and their content;
 * the log cache the refresh built is then listed, rebuilt and deleted in Manage Log Caches.
 */
class TransactionChangesTest {

    @TempDir
    Path temp;

    @Test
    void showTransactionChangesOpensTheRevisionsFiles() throws Exception {
        foundationSettings(temp);
        final Path wc = SvnFixture.workingCopy(temp);

        final Thread program = LauncherTest.start(wc.toString());
        final Display display = LauncherTest.awaitDisplay(program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null && s.getText().startsWith("wc")
                && Arrays.stream(s.getMenuBar().getItems()).anyMatch(i -> i.getText().replace("&", "").equals("Transactions"))));
        refreshOnceRead(display, window);
        // A refresh without a log cache offers to build it.
        final MenuItem changes = await(display, () -> {
            // Selected as a click does, once the refresh has listed the commits.
            final Shell cache = findShell(display, s -> LauncherTest.hasButton(s, "Create Cache"));
            if (cache != null) {
                LauncherTest.press(cache, "Create Cache");
            }
            final TreeItem row = transaction(window);
            if (row == null) {
                return null;
            }
            row.getParent().setFocus();
            row.getParent().setSelection(row);
            final Event event = new Event();
            event.item = row;
            row.getParent().notifyListeners(SWT.Selection, event);
            final Menu menu = transactionsMenu(window);
            menu.notifyListeners(SWT.Show, new Event());
            final MenuItem found = Arrays.stream(menu.getItems())
                .filter(i -> i.getText().replace("&", "").startsWith("Show Transaction Changes")).findFirst().orElseThrow(
                    () -> new AssertionError(Arrays.toString(menu.getItems())));
            return found.isEnabled() ? found : null;
        });
        ui(display, () -> select(changes));

        // Revision 1 added both files: the window lists them and shows an added file's content.
        final Shell revision = await(display, () -> findShell(display, s -> s.getText().contains("Revision 1")
                && find(s, Table.class, t -> t.getItemCount() == 2) != null));
        await(display, () -> find(revision, StyledText.class, t -> t.getText().contains("before") || t.getText().contains("same")) != null);

        // The refresh's log cache is listed in the repository browser's File > Manage Log Caches,
        // whose Delete removes it.
        ui(display, () -> select(item(item(window.getMenuBar(), "Window").getMenu(), "Repository Browser")));
        final Shell ask = await(display, () -> findShell(display, "Browse Repository"));
        ui(display, () -> RepositoryBrowserTest.type(find(ask, Combo.class, c -> true), temp.resolve("repo").toUri().toString()));
        ui(display, () -> LauncherTest.press(ask, "OK"));
        final Shell browser = await(display, () -> findShell(display, s -> s.getText().startsWith("HEAD of")));
        ui(display, () -> select(item(item(browser.getMenuBar(), "File").getMenu(), "Manage Log Caches")));
        final Shell caches = await(display, () -> findShell(display, "Manage Log Caches"));
        final Table table = await(display, () -> find(caches, Table.class, t -> t.getItemCount() == 1 && "Local Log Cache".equals(t.getItem(0).getText(1))));
        // Rebuild follows the selected cache; its options dialog goes over the Manage dialog, and
        // the rebuild reads a message changed in the repository since.
        final Path hook = temp.resolve("repo/hooks/pre-revprop-change");
        Files.writeString(hook, "#!/bin/sh\nexit 0\n");
        assertTrue(hook.toFile().setExecutable(true));
        SvnFixture.run(temp, "svn", "propset", "-q", "--revprop", "-r", "1", "svn:log", "initial, edited", temp.resolve("repo").toUri().toString());
        ui(display, () -> {
            table.setSelection(0);
            table.notifyListeners(SWT.Selection, new Event());
            return null;
        });
        await(display, () -> find(caches, Button.class, b -> "Rebuild".equals(LauncherTest.label(b)) && b.isEnabled()));
        ui(display, () -> press(caches, "Rebuild"));
        final Shell options = await(display, () -> findShell(caches.getShells(), s -> "Rebuild Log Cache".equals(s.getText())));
        ui(display, () -> press(options, "Rebuild"));
        // The rebuild writes the cache anew, so its file may be missing for a while.
        await(display, () -> {
            try (var files = Files.walk(temp.resolve("settings/logcache"))) {
                final Path data = files.filter(f -> f.endsWith("entries.data")).findFirst().orElse(null);
                return data != null && Files.readString(data, StandardCharsets.ISO_8859_1).contains("initial, edited");
            } catch (java.io.UncheckedIOException | java.io.IOException e) {
                return false;
            }
        });
        // The rebuild runs modal: its window is enabled again once it has ended, before the cache goes.
        await(display, () -> Arrays.stream(display.getShells()).allMatch(Shell::getEnabled));
        ui(display, () -> LauncherTest.press(caches, "Delete"));
        final Shell confirm = await(display, () -> findShell(display, s -> s != caches && LauncherTest.hasButton(s, "Delete")));
        ui(display, () -> LauncherTest.press(confirm, "Delete"));
        await(display, () -> table.getItemCount() == 0);
        LauncherTest.exitFromWindow(display, program);
    }

    /**
     * Transactions > Collapse All and Expand All close and open every group and revision row, after
     * a Refresh too; a revision row shows each value once, and the Settings' Author box hides the
     * author alone, at once.
     */
    @Test
    void expandAllOpensEveryRowAndTheAuthorBoxHidesTheAuthor() throws Exception {
        foundationSettings(temp);
        final Path wc = SvnFixture.workingCopy(temp);
        final Path other = SvnFixture.otherWorkingCopy(temp);
        for (String name : List.of("a.txt", "b.txt")) {
            Files.writeString(other.resolve(name), name);
            SvnFixture.run(other, "svn", "add", "-q", name);
            SvnFixture.run(other, "svn", "commit", "-q", "-m", "add " + name);
        }
        final Thread program = LauncherTest.start(wc.toString());
        final Display display = LauncherTest.awaitDisplay(program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null && s.getText().startsWith("wc")
                && Arrays.stream(s.getMenuBar().getItems()).anyMatch(i -> i.getText().replace("&", "").equals("Transactions"))));
        final String before = refresh(display, window);
        final Tree tree = ui(display, () -> transaction(window).getParent());
        ui(display, () -> select(item(transactionsMenu(window), "Expand All")));
        assertEquals(List.of(), ui(display, () -> closed(tree.getItems(), new ArrayList<>())));
        ui(display, () -> select(item(transactionsMenu(window), "Collapse All")));
        assertTrue(ui(display, () -> Arrays.stream(tree.getItems()).noneMatch(TreeItem::getExpanded)));
        ui(display, () -> select(item(transactionsMenu(window), "Expand All")));
        assertEquals(List.of(), ui(display, () -> closed(tree.getItems(), new ArrayList<>())));

        final String author = ui(display, () -> ((TransactionItem) ((Node) transaction(window).getData()).getValue()).getLogEntry().getAuthor());
        assertEquals(1, before.split(author, -1).length - 1, before);
        assertEquals(1, before.split("add b.txt", -1).length - 1, before);
        ui(display, () -> select(Arrays.stream(transactionsMenu(window).getItems())
            .filter(i -> i.getText().replace("&", "").startsWith("Settings")).findFirst().orElseThrow()));
        final Shell settings = await(display, () -> findShell(display, s -> s.getText().contains("Transaction Settings")));
        ui(display, () -> {
            find(settings, Button.class, b -> "Author".equals(LauncherTest.label(b))).setSelection(false);
            return press(settings, "OK");
        });
        // At once, without a Refresh: the rows are drawn again with the new columns.
        final String after = await(display, () -> {
            final TreeItem row = transaction(window);
            return row != null && !row.getText().contains(author) ? row.getText() : null;
        });
        assertEquals(before.replace("  " + author, ""), after);
        LauncherTest.exitFromWindow(display, program);
    }

    /**
     * Transactions > Refresh; the first revision row's text once the commits are listed.
     */
    private static String refresh(Display display, Shell window) throws Exception {
        refreshOnceRead(display, window);
        return await(display, () -> {
            final Shell cache = findShell(display, s -> LauncherTest.hasButton(s, "Create Cache"));
            if (cache != null) {
                LauncherTest.press(cache, "Create Cache");
            }
            final TreeItem row = transaction(window);
            return row != null && row.getText().contains("add b.txt") ? row.getText() : null;
        });
    }

    /**
     * Transactions > Refresh, pressed as a user would once the window has read its working copy:
     * before, the Directories tree is empty and the view knows no location to refresh.
     */
    private static void refreshOnceRead(Display display, Shell window) throws Exception {
        await(display, () -> find(window, Tree.class, t -> Arrays.stream(t.getItems()).anyMatch(i -> "wc".equals(i.getText()))));
        ui(display, () -> select(item(transactionsMenu(window), "Refresh")));
    }

    private static List<String> closed(TreeItem[] items, List<String> found) {
        for (TreeItem item : items) {
            if (item.getItemCount() > 0 && !item.getExpanded()) {
                found.add(item.getText());
            }
            closed(item.getItems(), found);
        }
        return found;
    }

    static Menu transactionsMenu(Shell window) {
        return Arrays.stream(window.getMenuBar().getItems())
            .filter(i -> i.getText().replace("&", "").equals("Transactions")).findFirst().orElseThrow().getMenu();
    }

    private static Object select(MenuItem menuItem) {
        menuItem.notifyListeners(SWT.Selection, new Event());
        return null;
    }

    /**
     * The transactions tree's first row of a revision.
     */
    static TreeItem transaction(Shell shell) {
        final Tree tree = find(shell, Tree.class, t -> first(t.getItems()) != null);
        return tree != null ? first(tree.getItems()) : null;
    }

    private static TreeItem first(TreeItem[] items) {
        for (TreeItem item : items) {
            if (item.getData() instanceof Node node && node.getValue() instanceof TransactionItem) {
                return item;
            }
            final TreeItem below = first(item.getItems());
            if (below != null) {
                return below;
            }
        }
        return null;
    }
}
