package talvatra;

import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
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

import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.find;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.foundationSettings;
import static talvatra.LauncherTest.item;
import static talvatra.LauncherTest.ui;

/**
 * Transactions > Refresh lists the project location's commits; with one selected, Transactions >
 * Show Transaction Changes opens the revision's compare window with its files and their content;
 * the log cache the refresh built is then listed and deleted in Manage Log Caches.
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
        ui(display, () -> select(item(transactionsMenu(window), "Refresh")));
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
        ui(display, () -> {
            table.setSelection(0);
            table.notifyListeners(SWT.Selection, new Event());
            return LauncherTest.press(caches, "Delete");
        });
        final Shell confirm = await(display, () -> findShell(display, s -> s != caches && LauncherTest.hasButton(s, "Delete")));
        ui(display, () -> LauncherTest.press(confirm, "Delete"));
        await(display, () -> table.getItemCount() == 0);
        assertTrue(program.isAlive());
    }

    private static Menu transactionsMenu(Shell window) {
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
    private static TreeItem transaction(Shell shell) {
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
