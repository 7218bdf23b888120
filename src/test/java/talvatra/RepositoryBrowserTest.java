package talvatra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.LauncherTest.foundationSettings;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.closeMessageBox;
import static talvatra.LauncherTest.find;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.item;
import static talvatra.LauncherTest.press;
import static talvatra.LauncherTest.ui;

/**
 * The repository browser as a user reaches it: from the project window's Window menu and from a
 * second start's open-repository-browser; it asks again after a URL that names no repository,
 * browses a file:// repository, creates a directory (not while its name is empty) and
 * removes one, removes a file chosen in the files table and the directory it created (which the
 * tree then drops), each a commit; it browses a repository whose name has a space.
 */
class RepositoryBrowserTest {

    @TempDir
    Path temp;

    @Test
    void browsesCreatesAndRemovesDirectories() throws Exception {
        final Path settings = foundationSettings(temp);
        SvnFixture.workingCopy(temp);
        final String url = temp.resolve("repo").toUri().toString().replaceAll("/$", "");
        SvnFixture.run(temp, "svn", "mkdir", "-q", "-m", "layout", url + "/trunk", url + "/branches", url + "/tags");

        final Thread program = LauncherTest.start();
        final Display display = LauncherTest.awaitDisplay(program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null));
        ui(display, () -> select(item(item(window.getMenuBar(), "Window").getMenu(), "Repository Browser")));
        Shell ask = await(display, () -> findShell(display, "Browse Repository"));

        // A URL typed half-way is the dialog's message, not the program's end.
        ui(display, () -> type(find(ask, Combo.class, c -> true), "f"));
        assertTrue(ui(display, () -> find(ask, Label.class, l -> l.getText().startsWith("Malformed URL")) != null));
        // A URL that names no repository: its error comes first, and the chooser asks again only
        // once the error is closed.
        ui(display, () -> type(find(ask, Combo.class, c -> true), temp.toUri().toString()));
        ui(display, () -> press(ask, "OK"));
        assertTrue(await(display, () -> messageBox(display)).contains("Unable to open repository"));
        Thread.sleep(1000);
        assertNull(ui(display, () -> findShell(display, "Browse Repository")), "the chooser waits for the error");
        ui(display, () -> {
            closeMessageBox(display);
            return null;
        });
        final Shell again = await(display, () -> findShell(display, "Browse Repository"));
        ui(display, () -> type(find(again, Combo.class, c -> true), url));
        ui(display, () -> press(again, "OK"));
        final Shell browser = await(display, () -> findShell(display, s -> s.getText().startsWith("HEAD of") && node(s, "trunk") != null));
        // The tree holds the directories; the files table lists the browsed directory's files.
        await(display, () -> row(browser, "same.txt") != null && row(browser, "changed.txt") != null);
        assertTrue(ui(display, () -> node(browser, "same.txt") == null));
        // Its Stop is disabled once the load has ended.
        await(display, () -> !stop(browser).isEnabled());

        // Repository > Create Directory, under trunk, without the trunk/branches/tags structure.
        // Selecting trunk reads it (its Scanning placeholder goes), as a user sees before choosing.
        ui(display, () -> select(browser, node(browser, "trunk")));
        await(display, () -> node(browser, "trunk").getItemCount() == 0);
        ui(display, () -> select(item(item(browser.getMenuBar(), "Repository").getMenu(), "Create Directory")));
        final Shell create = await(display, () -> findShell(display, s -> LauncherTest.hasButton(s, "Create Directory")));
        // With no name yet the dialog refuses to create anything.
        await(display, () -> !find(create, Button.class, b -> "Create Directory".equals(b.getText())).isEnabled());
        ui(display, () -> {
            find(create, org.eclipse.swt.widgets.Text.class, t -> true).setText("sub");
            final Button structure = find(create, Button.class, b -> (b.getStyle() & SWT.CHECK) != 0);
            structure.setSelection(false);
            structure.notifyListeners(SWT.Selection, new Event());
            return press(create, "Create Directory");
        });
        await(display, () -> svnList(url + "/trunk").contains("sub/"));
        // Then the browser reads trunk again and selects the new directory, as a user sees before
        // choosing the next one (a directory chosen before that reload is replaced by it).
        await(display, () -> {
            final TreeItem[] selected = find(browser, Tree.class, t -> true).getSelection();
            return selected.length == 1 && "sub".equals(selected[0].getText());
        });
        await(display, () -> !stop(browser).isEnabled());

        // Repository > Remove on branches commits its deletion.
        ui(display, () -> select(browser, node(browser, "branches")));
        await(display, () -> node(browser, "branches").getItemCount() == 0);
        final org.eclipse.swt.widgets.MenuItem remove = await(display, () -> {
            final org.eclipse.swt.widgets.MenuItem found = item(item(browser.getMenuBar(), "Repository").getMenu(), "Remove");
            return found.isEnabled() ? found : null;
        });
        ui(display, () -> select(remove));
        final Shell message = await(display, () -> findShell(display, s -> LauncherTest.hasButton(s, "OK") && s != browser));
        ui(display, () -> press(message, "OK"));
        await(display, () -> !svnList(url).contains("branches/"));

        // Remove on a file selected in the files table removes that file, not the others listed.
        final org.eclipse.swt.widgets.MenuItem removeFile = await(display, () -> {
            // The table lists the files again once the removal's reload is done.
            if (row(browser, "same.txt") == null) {
                return null;
            }
            final Table table = row(browser, "same.txt").getParent();
            table.setSelection(row(browser, "same.txt"));
            table.notifyListeners(SWT.FocusIn, new Event());
            table.notifyListeners(SWT.Selection, new Event());
            final org.eclipse.swt.widgets.MenuItem found = item(item(browser.getMenuBar(), "Repository").getMenu(), "Remove");
            return found.isEnabled() ? found : null;
        });
        ui(display, () -> select(removeFile));
        final Shell fileMessage = await(display, () -> findShell(display, s -> LauncherTest.hasButton(s, "OK") && s != browser));
        ui(display, () -> press(fileMessage, "OK"));
        await(display, () -> !svnList(url).contains("same.txt"));
        assertTrue(svnList(url).contains("changed.txt"));

        // Remove on the new directory, selected and so read, commits it; the tree drops it (the
        // reload reads trunk again rather than the gone directory).
        final org.eclipse.swt.widgets.MenuItem removeSub = await(display, () -> {
            // The files table drops the removed file once the removal's reload is done.
            final TreeItem sub = child(node(browser, "trunk"), "sub");
            if (sub == null || row(browser, "same.txt") != null) {
                return null;
            }
            sub.getParent().notifyListeners(SWT.FocusIn, new Event());
            select(browser, sub);
            final org.eclipse.swt.widgets.MenuItem found = item(item(browser.getMenuBar(), "Repository").getMenu(), "Remove");
            return found.isEnabled() ? found : null;
        });
        ui(display, () -> select(removeSub));
        final Shell subMessage = await(display, () -> findShell(display, s -> LauncherTest.hasButton(s, "OK") && s != browser));
        ui(display, () -> press(subMessage, "OK"));
        await(display, () -> !svnList(url + "/trunk").contains("sub/"));
        await(display, () -> child(node(browser, "trunk"), "sub") == null);

        // A second start's open-repository-browser opens another browser window.
        final int port = Integer.parseInt(Files.readString(settings.resolve("port")).trim());
        assertTrue(ServerClient.sendCommand(port, "open-repository-browser", ""));
        final Shell spaced = await(display, () -> findShell(display, "Browse Repository"));
        // A repository whose name has a space, typed escaped as svn prints it: the browser reads
        // its root (JavaHL gives it escaped) and lists it.
        final Path repo = temp.resolve("my repo");
        SvnFixture.run(temp, "svnadmin", "create", repo.toString());
        SvnFixture.run(temp, "svn", "mkdir", "-q", "-m", "trunk", repo.toUri() + "trunk");
        ui(display, () -> type(find(spaced, Combo.class, c -> true), repo.toUri().toString()));
        ui(display, () -> press(spaced, "OK"));
        await(display, () -> findShell(display, s -> s.getText().contains("my repo") && node(s, "trunk") != null));
        assertTrue(program.isAlive());
        // No window's task touched its widgets off the UI thread.
        assertFalse(Files.readString(settings.resolve("talvatra.log")).contains("SWTException"));
    }

    static ToolItem stop(Shell shell) {
        final ToolBar bar = find(shell, ToolBar.class, b -> b.getItemCount() > 0 && "Stop".equals(b.getItem(0).getText()));
        return bar.getItem(0);
    }

    /**
     * The text of the open message box; null while none is open.
     */
    static String messageBox(Display display) throws ReflectiveOperationException {
        final java.lang.reflect.Method modal = Display.class.getDeclaredMethod("getModalDialog");
        modal.setAccessible(true);
        final Object box = modal.invoke(display);
        return box instanceof MessageBox ? ((MessageBox) box).getMessage() : null;
    }

    static Object select(org.eclipse.swt.widgets.MenuItem menuItem) {
        menuItem.notifyListeners(SWT.Selection, new Event());
        return null;
    }

    static Object select(Shell browser, TreeItem node) {
        final Tree tree = node.getParent();
        tree.setSelection(node);
        tree.notifyListeners(SWT.Selection, new Event());
        return null;
    }

    static Object type(Combo combo, String text) {
        combo.setText(text);
        combo.notifyListeners(SWT.Modify, new Event());
        return null;
    }

    static TreeItem node(Shell shell, String name) {
        final Tree tree = find(shell, Tree.class, t -> true);
        if (tree == null) {
            return null;
        }
        for (TreeItem top : tree.getItems()) {
            if (name.equals(top.getText())) {
                return top;
            }
        }
        return null;
    }

    static TreeItem child(TreeItem parent, String name) {
        for (TreeItem item : parent.getItems()) {
            if (name.equals(item.getText())) {
                return item;
            }
        }
        return null;
    }

    static TableItem row(Shell shell, String name) {
        final Table table = find(shell, Table.class, t -> true);
        if (table == null) {
            return null;
        }
        for (TableItem row : table.getItems()) {
            if (name.equals(row.getText(0))) {
                return row;
            }
        }
        return null;
    }

    private static String svnList(String url) throws IOException, InterruptedException {
        final Process process = new ProcessBuilder("svn", "list", url).redirectErrorStream(true).start();
        final String out = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return out;
    }
}
