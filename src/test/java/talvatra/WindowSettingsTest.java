package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.find;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.press;
import static talvatra.LauncherTest.ui;

/**
 * The project window's settings jobs, worked by the entries a user clicks: Edit > Preferences,
 * Edit > Customize (keyboard shortcuts), Edit > Clear Output, Tools > Configure Tools and the
 * status bar's offline toggle. The window starts as the README's command starts it, in the
 * Foundation edition (the empty licence file the setup wizard writes).
 */
class WindowSettingsTest {

    @TempDir
    static Path temp;
    static Path settings;
    static Display display;
    static Shell window;

    @BeforeAll
    static void openWindow() throws Exception {
        settings = temp.resolve("settings");
        Files.createDirectories(settings);
        Files.writeString(settings.resolve("license"), "");
        System.setProperty("talvatra.settings", settings.toString());
        System.setProperty("license.server", "127.0.0.1:1");
        System.setProperty("updateCheck.url", "http://127.0.0.1:1/");
        display = LauncherTest.awaitDisplay(LauncherTest.start());
        window = await(display, () -> findShell(display, s -> s.getMenuBar() != null));
        // The menus are installed with the window's actions, once the toolbar has its buttons.
        await(display, () -> find(window, org.eclipse.swt.widgets.ToolBar.class, t -> t.getItemCount() > 0));
    }

    @Test
    void preferencesShowEveryPageAndOkKeepsAChangedSetting() throws Exception {
        final Shell preferences = open("Edit", "Preferences");
        final Combo[] startUp = new Combo[1];
        // The dialog opens on the screen, and the Authentication page's four tables, each asking for
        // more height than the screen leaves, show above OK.
        assertTrue(ui(display, () -> display.getPrimaryMonitor().getClientArea().intersection(preferences.getBounds()).equals(preferences.getBounds())));
        final List<Rectangle> tables = ui(display, () -> {
            final Tree pages = find(preferences, Tree.class, t -> true);
            show(pages, page(pages.getItems(), "Authentication"));
            final Button ok = find(preferences, Button.class, b -> "OK".equals(b.getText()));
            final List<Rectangle> shown = new ArrayList<>();
            find(preferences, Table.class, t -> t.isVisible() && !shown.add(display.map(t.getParent(), ok.getParent(), t.getBounds())));
            shown.add(ok.getBounds());
            return shown;
        });
        assertEquals(5, tables.size());
        for (Rectangle table : tables.subList(0, 4)) {
            assertTrue(table.height > 0 && table.y + table.height <= tables.get(4).y, "a table below OK: " + table);
        }
        // The Subversion group holds its Delete and Show Passwords buttons, the SSL group its Delete,
        // each whole within its group and clear of the group's table.
        final List<String> buttons = ui(display, () -> {
            final List<String> found = new ArrayList<>();
            for (String title : List.of("Subversion", "SSL")) {
                final Group group = find(preferences, Group.class, g -> g.isVisible() && title.equals(g.getText()));
                final Table table = find(group, Table.class, t -> true);
                final Rectangle tableBounds = display.map(table.getParent(), group, table.getBounds());
                find(group, Button.class, b -> {
                    final Rectangle bounds = display.map(b.getParent(), group, b.getBounds());
                    final boolean whole = group.getClientArea().union(bounds).equals(group.getClientArea())
                            && bounds.height >= b.computeSize(SWT.DEFAULT, SWT.DEFAULT).y && !bounds.intersects(tableBounds);
                    return !found.add(title + " " + b.getText().replace("&", "") + (whole ? "" : " cut at " + bounds + ", table " + tableBounds));
                });
            }
            return found;
        });
        assertEquals(List.of("Subversion Delete", "Subversion Show Passwords", "SSL Delete"), buttons);
        ui(display, () -> {
            final Tree pages = find(preferences, Tree.class, t -> true);
            for (TreeItem category : pages.getItems()) {
                show(pages, category);
                for (TreeItem page : category.getItems()) {
                    show(pages, page);
                }
            }
            // The Start-Up page's choices show their labels, not their stored keys.
            startUp[0] = find(preferences, Combo.class, c -> "Show Welcome dialog".equals(c.getText()));
            // The Open page: at most this many files are opened at once.
            find(preferences, Text.class, t -> "10".equals(t.getText())).setText("25");
            return press(preferences, "OK");
        });
        await(display, () -> Files.readString(settings.resolve("preferences.yml")).contains("\"maximumNumberOfFilesToOpenAtOnce\":\"25\""));
        assertNotNull(startUp[0]);
    }

    @Test
    void theLocksPageShowsEachRowAndOkKeepsItsValue() throws Exception {
        final MenuItem entry = ui(display, () -> item(menu("Project"), "Default Settings"));
        ui(display, () -> {
            entry.notifyListeners(SWT.Selection, new Event());
            return null;
        });
        final Shell defaults = await(display, () -> findShell(display, s -> s != window && find(s, Tree.class, t -> true) != null));
        // The Text File Encoding page shows its caption, laid out left of the encoding combo.
        await(display, () -> {
            final Label caption = find(defaults, Label.class, l -> "Encoding for Local Text Files".equals(l.getText().replace("&", "")));
            final Combo encoding = caption == null ? null : find(caption.getParent(), Combo.class, Combo::isVisible);
            return encoding != null && caption.getBounds().width > 0 && caption.getBounds().x + caption.getBounds().width <= encoding.getBounds().x;
        });
        showLocks(defaults);
        // The Needs Lock row, the commit row and the lock-scan row lie below each other.
        final Combo needsLock = await(display, () -> find(defaults, Combo.class, c -> c.isVisible() && "No file".equals(c.getText())));
        await(display, () -> {
            final Combo commit = find(defaults, Combo.class, c -> c.isVisible() && "Release locks".equals(c.getText()));
            final Button scan = find(defaults, Button.class, b -> b.isVisible() && b.getText().startsWith("Automatically scan"));
            return needsLock.getBounds().y + needsLock.getBounds().height <= commit.getBounds().y
                    && commit.getBounds().y + commit.getBounds().height <= scan.getParent().getBounds().y;
        });
        ui(display, () -> {
            needsLock.select(1);
            needsLock.notifyListeners(SWT.Selection, new Event());
            return press(defaults, "OK");
        });
        await(display, defaults::isDisposed);
        final Shell again = await(display, () -> {
            entry.notifyListeners(SWT.Selection, new Event());
            return findShell(display, s -> s != window && find(s, Tree.class, t -> true) != null);
        });
        showLocks(again);
        await(display, () -> find(again, Combo.class, c -> c.isVisible() && "Binary files".equals(c.getText())));
        ui(display, () -> press(again, "Cancel"));
    }

    private static void showLocks(Shell dialog) {
        ui(display, () -> {
            final Tree pages = find(dialog, Tree.class, t -> true);
            show(pages, page(pages.getItems(), "Locks"));
            return null;
        });
    }

    private static TreeItem page(TreeItem[] items, String name) {
        for (TreeItem item : items) {
            final TreeItem found = name.equals(item.getText()) ? item : page(item.getItems(), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void customizeSetsAKeyboardShortcutThatTheMenuShows() throws Exception {
        final Shell preferences = open("Edit", "Customize");
        ui(display, () -> {
            final Table actions = find(preferences, Table.class, t -> t.getColumnCount() == 3 && "Key".equals(t.getColumn(2).getText()));
            for (int row = 0; row < actions.getItemCount(); row++) {
                if ("Invert Selection".equals(actions.getItem(row).getText(0))) {
                    actions.setSelection(row);
                }
            }
            actions.notifyListeners(SWT.Selection, new Event());
            final Event key = new Event();
            key.keyCode = 'i';
            key.stateMask = SWT.MOD1;
            find(actions.getParent(), Text.class, t -> true).notifyListeners(SWT.KeyDown, key);
            return press(preferences, "OK");
        });
        final String stored = await(display, () -> {
            final String text = Files.readString(settings.resolve("preferences.yml"));
            return text.contains("invert-selection") ? text : null;
        });
        assertFalse(stored.contains("\"none\""), "the other actions keep their keys");
        assertEquals(SWT.MOD1 | 'i', (int) ui(display, () -> item(menu("Edit"), "Invert Selection").getAccelerator()));
    }

    @Test
    void okKeepsTheContextMenusAsTheyWere() throws Exception {
        final Path uiConfig = settings.resolve("ui-config.yml");
        final Shell preferences = open("Edit", "Preferences");
        ui(display, () -> press(preferences, "OK"));
        await(display, () -> preferences.isDisposed() ? preferences : null);
        // The context menus page writes its menus back on OK; they must not grow by a copy.
        assertEquals(1, Files.readString(uiConfig).split("\"save-as\"", -1).length - 1);
    }

    @Test
    void aCopyWithinTheRepositoryShowsInTheOutputViewAndClearOutputEmptiesIt() throws Exception {
        SvnFixture.workingCopy(temp);
        final String repository = temp.resolve("repo").toUri().toString().replaceFirst("/$", "");
        final MenuItem copy = ui(display, () -> item(menu("Modify"), "Copy within Repository"));
        display.asyncExec(() -> copy.notifyListeners(SWT.Selection, new Event()));
        final Shell dialog = await(display, () -> findShell(display, s -> s != window && find(s, Button.class, b -> "Copy".equals(b.getText())) != null));
        // Each caption ends with one colon ("Copy from:").
        assertNull(ui(display, () -> {
            final Label doubled = find(dialog, Label.class, l -> l.getText().endsWith("::"));
            return doubled == null ? null : doubled.getText();
        }));
        ui(display, () -> {
            final List<Combo> locations = new ArrayList<>();
            find(dialog, Combo.class, c -> !locations.add(c));
            locations.get(0).setText(repository + "/same.txt");
            locations.get(1).setText(repository + "/copy.txt");
            find(dialog, StyledText.class, t -> true).setText("copy");
            return press(dialog, "Copy");
        });
        // The run's row shows in the window's Output view; Clear Output takes it away.
        final Tree output = await(display, () -> find(window, Tree.class, t -> t.getItemCount() > 0 && t.getItem(0).getText().startsWith("Copy URL-URL")));
        final MenuItem clear = ui(display, () -> item(menu("Edit"), "Clear Output"));
        ui(display, () -> {
            clear.notifyListeners(SWT.Selection, new Event());
            return null;
        });
        assertEquals(0, (int) ui(display, output::getItemCount));
    }

    @Test
    void configureToolsOpensTheToolsPage() throws Exception {
        final Shell preferences = open("Tools", "Configure Tools");
        assertNotNull(ui(display, () -> find(preferences, Label.class, l -> l.getText().startsWith("Define external tools"))));
        ui(display, () -> press(preferences, "Cancel"));
    }

    @Test
    void aToolAddedInThePreferencesIsInTheToolsMenuAtOnce() throws Exception {
        final Shell preferences = open("Tools", "Configure Tools");
        final Button add = ui(display, () -> find(find(preferences, Label.class, l -> l.getText().startsWith("Define external tools")).getParent(),
                Button.class, b -> "Add...".equals(b.getText())));
        // Added with the default tool selected, whose fields fill the dialog; it stays as it was.
        ui(display, () -> {
            final org.eclipse.swt.widgets.Table tools = find(find(preferences, Label.class, l -> l.getText().startsWith("Define external tools")).getParent(),
                    org.eclipse.swt.widgets.Table.class, t -> t.getItemCount() > 0);
            tools.setSelection(0);
            tools.notifyListeners(SWT.Selection, new Event());
            return null;
        });
        display.asyncExec(() -> add.notifyListeners(SWT.Selection, new Event()));
        final Shell editor = await(display, () -> findShell(display, s -> s != preferences && find(s, Text.class, t -> "${filePath}".equals(t.getText())) != null));
        ui(display, () -> {
            // The name comes first; the program is the empty field above the arguments.
            final List<Text> fields = new ArrayList<>();
            find(editor, Text.class, t -> !fields.add(t));
            fields.get(0).setText("Mark");
            fields.get(fields.size() - 2).setText("/bin/true");
            return press(editor, "Add");
        });
        ui(display, () -> press(preferences, "OK"));
        assertNotNull(await(display, () -> preferences.isDisposed() ? item(menu("Tools"), "Mark") : null));
        assertNotNull(ui(display, () -> item(menu("Tools"), "Open File")));
    }

    @Test
    void theStatusBarTogglesOfflineMode() throws Exception {
        final Label toggle = await(display, () -> find(window, Label.class, l -> "online".equals(l.getToolTipText())));
        click(toggle);
        assertEquals("offline", ui(display, toggle::getToolTipText));
        click(toggle);
        assertEquals("online", ui(display, toggle::getToolTipText));
    }

    private static Shell open(String menu, String entry) throws Exception {
        final MenuItem item = ui(display, () -> item(menu(menu), entry));
        ui(display, () -> {
            item.notifyListeners(SWT.Selection, new Event());
            return null;
        });
        return await(display, () -> findShell(display, s -> s.getText().contains("Preferences")));
    }

    private static MenuItem item(org.eclipse.swt.widgets.Menu menu, String part) {
        menu.notifyListeners(SWT.Show, new Event());
        final StringBuilder texts = new StringBuilder();
        for (MenuItem item : menu.getItems()) {
            if (item.getText().replace("&", "").contains(part)) {
                return item;
            }
            texts.append(item.getText()).append('|');
        }
        throw new IllegalStateException("no menu item " + part + " in " + texts);
    }

    private static org.eclipse.swt.widgets.Menu menu(String title) {
        for (MenuItem item : window.getMenuBar().getItems()) {
            if (item.getText().replace("&", "").equals(title)) {
                return item.getMenu();
            }
        }
        throw new IllegalStateException("no menu " + title);
    }

    private static void show(Tree pages, TreeItem page) {
        final Event event = new Event();
        event.item = page;
        pages.notifyListeners(SWT.Selection, event);
    }

    private static void click(Label toggle) {
        ui(display, () -> {
            final Event event = new Event();
            event.button = 1;
            toggle.notifyListeners(SWT.MouseUp, event);
            return null;
        });
    }
}
