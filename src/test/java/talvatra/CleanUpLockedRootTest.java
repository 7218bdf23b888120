package talvatra;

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

import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.LauncherTest.await;
import static talvatra.LauncherTest.find;
import static talvatra.LauncherTest.findShell;
import static talvatra.LauncherTest.hasButton;
import static talvatra.LauncherTest.item;
import static talvatra.LauncherTest.press;
import static talvatra.LauncherTest.ui;

/**
 * Clean Up of a working copy whose root an interrupted command left locked, as the window's Modify
 * menu and the shell's context menu (get-commands) offer it.
 */
class CleanUpLockedRootTest {

    @TempDir
    Path temp;

    @Test
    void modifyCleanUpClearsTheLockOfTheRoot() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        SvnFixture.run(wc, "sqlite3", ".svn/wc.db", "INSERT INTO wc_lock (wc_id, local_dir_relpath, locked_levels) VALUES (1, '', -1)");
        final Path settings = ShellCommandsTest.start(temp, wc);
        assertTrue(ShellCommandsTest.ask(settings, "get-commands", wc.toString()).contains("cleanup\tClean Up\ttrue"));

        final Display display = LauncherTest.awaitDisplay(ShellCommandsTest.program);
        final Shell window = await(display, () -> findShell(display, s -> s.getMenuBar() != null));
        // The scan finds the lock and offers to clean up at once in the platform's message box;
        // the user closes it, which declines.
        await(display, () -> messageBox(display) != 0);
        ui(display, () -> {
            LauncherTest.closeMessageBox(display);
            return null;
        });
        final TreeItem root = await(display, () -> {
            final Tree tree = find(window, Tree.class, t -> t.getItemCount() > 0);
            return tree != null ? tree.getItem(0) : null;
        });
        final MenuItem cleanUp = ui(display, () -> {
            root.getParent().setSelection(root);
            final Event event = new Event();
            event.item = root;
            root.getParent().notifyListeners(SWT.Selection, event);
            return item(item(window.getMenuBar(), "Modify").getMenu(), "Clean Up");
        });
        assertTrue(await(display, () -> item(cleanUp.getParent(), "Clean Up").getEnabled()));
        ui(display, () -> {
            cleanUp.notifyListeners(SWT.Selection, new Event());
            return null;
        });
        final Shell confirm = await(display, () -> findShell(display, s -> s != window && hasButton(s, "Clean Up")));
        ui(display, () -> press(confirm, "Clean Up"));
        await(display, () -> !CommandRun.svn(wc, "status").contains("L "));
    }

    /**
     * The handle of the platform's message box while one is open, else 0.
     */
    static long messageBox(Display display) throws ReflectiveOperationException {
        final java.lang.reflect.Method modal = Display.class.getDeclaredMethod("getModalDialog");
        modal.setAccessible(true);
        final java.lang.reflect.Field handle = org.eclipse.swt.widgets.MessageBox.class.getDeclaredField("handle");
        handle.setAccessible(true);
        return modal.invoke(display) instanceof org.eclipse.swt.widgets.MessageBox box ? handle.getLong(box) : 0;
    }
}
