package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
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
 * window's tree; before it, the Merge dialog's revision options on that subdirectory, and Switch and
 * Merge on the working copy's root.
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

        // The working copy's root, the tree's top row, takes Switch… and Merge as a subdirectory
        // does, and Merge opens its dialog on it.
        final TreeItem root = await(display, () -> row(window, "wc"));
        final Menu modify = ui(display, () -> {
            root.getParent().setSelection(root);
            final Event event = new Event();
            event.item = root;
            root.getParent().notifyListeners(SWT.Selection, event);
            return item(window.getMenuBar(), "Modify").getMenu();
        });
        assertTrue(await(display, () -> item(modify, "Switch").getEnabled()));
        final MenuItem rootMerge = ui(display, () -> Arrays.stream(modify.getItems())
            .filter(i -> i.getText().replace("&", "").split("\t")[0].equals("Merge")).findFirst().orElseThrow());
        assertTrue(await(display, rootMerge::getEnabled));
        display.asyncExec(() -> rootMerge.notifyListeners(SWT.Selection, new Event()));
        final Shell rootDialog = await(display, () -> findShell(display, s -> s != window && LauncherTest.hasButton(s, "Merge")));
        ui(display, () -> press(rootDialog, "Cancel"));

        final TreeItem sub = await(display, () -> row(window, "sub"));
        final MenuItem exclude = ui(display, () -> {
            sub.getParent().setSelection(sub);
            final Event event = new Event();
            event.item = sub;
            sub.getParent().notifyListeners(SWT.Selection, event);
            return item(item(window.getMenuBar(), "Modify").getMenu(), "Exclude");
        });

        // Modify > Merge on it: the range field, filling its column, and its button are enabled only
        // with Revision Range chosen, whose empty field refuses Merge; All Revisions accepts again.
        final MenuItem merge = ui(display, () -> Arrays.stream(exclude.getParent().getItems())
            .filter(i -> i.getText().replace("&", "").split("\t")[0].equals("Merge")).findFirst().orElseThrow());
        display.asyncExec(() -> merge.notifyListeners(SWT.Selection, new Event()));
        final Shell dialog = await(display, () -> findShell(display, s -> s != window && LauncherTest.hasButton(s, "Merge")));
        final Text range = await(display, () -> find(dialog, Text.class, t -> "revision-range".equals(t.getData(Editor.NAME_KEY))));
        assertEquals(List.of(false, false, true), ui(display, () -> states(dialog, range)));
        assertTrue(ui(display, () -> select(range).getBounds().x - range.getBounds().x - range.getBounds().width < 30));
        ui(display, () -> choose(dialog, "Revision Range"));
        assertEquals(List.of(true, true, false), ui(display, () -> states(dialog, range)));
        assertTrue(ui(display, () -> find(dialog, Label.class, l -> l.getText().startsWith("Please enter revisions")) != null));
        ui(display, () -> choose(dialog, "All Revisions"));
        assertEquals(List.of(false, false, true), ui(display, () -> states(dialog, range)));
        ui(display, () -> press(dialog, "Cancel"));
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

    /**
     * Whether the range field and its button are enabled, and whether Merge is.
     */
    private static List<Boolean> states(Shell dialog, Text range) {
        return List.of(range.isEnabled(), select(range).isEnabled(), find(dialog, Button.class, b -> "Merge".equals(LauncherTest.label(b))).isEnabled());
    }

    /**
     * The button beside the range field that opens the revision browser.
     */
    private static Button select(Text range) {
        return find(range.getParent(), Button.class, b -> (b.getStyle() & SWT.PUSH) != 0);
    }

    /**
     * Chooses the radio option as a click does: SWT first clears the option chosen beside it and
     * tells its listeners, then tells those of the chosen one.
     */
    static Object choose(Shell dialog, String option) {
        final Button radio = find(dialog, Button.class, b -> (b.getStyle() & SWT.RADIO) != 0 && LauncherTest.label(b).startsWith(option));
        for (Control control : radio.getParent().getChildren()) {
            if (control instanceof Button other && other != radio && (other.getStyle() & SWT.RADIO) != 0 && other.getSelection()) {
                other.setSelection(false);
                other.notifyListeners(SWT.Selection, new Event());
            }
        }
        radio.setSelection(true);
        radio.notifyListeners(SWT.Selection, new Event());
        return null;
    }

    static TreeItem row(Shell window, String label) {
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
