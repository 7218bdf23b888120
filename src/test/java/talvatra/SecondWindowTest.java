package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * Opens a second project window from Window > New Project Window and closes it again: the work
 * its views had scheduled ends with it, and the first window goes on.
 */
class SecondWindowTest {

    @TempDir
    Path temp;

    @Test
    void closingASecondWindowLeavesNoError() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        final Path settings = LauncherTest.foundationSettings(temp);
        final Thread program = LauncherTest.start(wc.toString());
        final Display display = LauncherTest.awaitDisplay(program);
        final Shell window = LauncherTest.await(display, () -> LauncherTest.findShell(display, s -> s.getMenuBar() != null));
        final MenuItem item = LauncherTest.ui(display, () -> LauncherTest.item(LauncherTest.item(window.getMenuBar(), "Window").getMenu(), "New Project Window"));
        LauncherTest.ui(display, () -> {
            item.notifyListeners(SWT.Selection, new Event());
            return null;
        });
        final Shell second = LauncherTest.await(display, () -> LauncherTest.findShell(display, s -> s != window && s.getMenuBar() != null));
        LauncherTest.ui(display, () -> {
            second.close();
            return null;
        });
        Files.writeString(wc.resolve("same.txt"), "edited on disk\n");
        Thread.sleep(5000);
        final String log = Files.readString(settings.resolve("talvatra.log"));
        assertFalse(log.contains("SWTException"), log);
    }
}
