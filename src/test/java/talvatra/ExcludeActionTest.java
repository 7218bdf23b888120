package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.CommandRun.svn;
import static talvatra.LauncherTest.foundationSettings;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.awaitDisplay;
import static talvatra.LauncherTest.find;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.item;
import static talvatra.LauncherTest.press;
import static talvatra.LauncherTest.start;
import static talvatra.LauncherTest.ui;

/**
 * Modify > Exclude from Working Copy as a user runs it on a subdirectory selected in the project
 * window's tree.
 */
class ExcludeActionTest {

    @TempDir
    Path temp;

    @Test
    void excludesTheSelectedSubdirectory() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.createDirectories(wc.resolve("sub"));
        Files.writeString(wc.resolve("sub/s.txt"), "s\n");
        SvnFixture.run(wc, "svn", "add", "-q", "sub");
        SvnFixture.run(wc, "svn", "commit", "-q", "-m", "subdirectory");
        foundationSettings(temp);

        final Thread program = start(wc.toString());
        final Display display = awaitDisplay(program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null));
        final TreeItem sub = await(display, () -> row(window, "sub"));
        final MenuItem exclude = ui(display, () -> {
            sub.getParent().setSelection(sub);
            final Event event = new Event();
            event.item = sub;
            sub.getParent().notifyListeners(SWT.Selection, event);
            return item(item(window.getMenuBar(), "Modify").getMenu(), "Exclude");
        });
        assertTrue(await(display, exclude::getEnabled));
        ui(display, () -> {
            exclude.notifyListeners(SWT.Selection, new Event());
            return null;
        });
        final Shell confirm = await(display, () -> findShell(display, s -> s != window && LauncherTest.hasButton(s, "Exclude")));
        ui(display, () -> press(confirm, "Exclude"));

        // The directory leaves the working copy, and the tree with it.
        await(display, () -> !Files.exists(wc.resolve("sub")));
        assertEquals("exclude", svn(wc, "info", "--show-item", "depth", "sub").strip());
        await(display, () -> row(window, "sub") == null);
    }

    private static TreeItem row(Shell window, String label) {
        final Tree tree = find(window, Tree.class, t -> row(t.getItems(), "wc") != null);
        return tree != null ? row(tree.getItems(), label) : null;
    }

    private static TreeItem row(TreeItem[] items, String label) {
        for (TreeItem item : items) {
            if (label.equals(item.getText()) || item.getData() instanceof Selectable2 node && label.equals(node.getLabel())) {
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
