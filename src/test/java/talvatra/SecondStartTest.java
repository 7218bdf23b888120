package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.talvatra.TalvaTraLauncher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Controls the running program from outside: a second start with a path opens the path's project
 * in the running window and ends, and the command server's exit ends the program.
 */
class SecondStartTest {

    @TempDir
    Path temp;

    @Test
    void secondStartOpensThePathAndExitEndsTheProgram() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        final Path other = SvnFixture.otherWorkingCopy(temp);
        final Path settings = ShellCommandsTest.start(temp, wc);

        TalvaTraLauncher.main(new String[]{other.toString()});
        final Display display = Display.findDisplay(ShellCommandsTest.program);
        List<String> items = List.of();
        final long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end && !items.contains("other")) {
            Thread.sleep(200);
            final AtomicReference<List<String>> read = new AtomicReference<>();
            display.syncExec(() -> read.set(treeItems(display)));
            items = read.get();
        }
        assertTrue(items.contains("other"), items.toString());

        assertEquals(List.of("ok"), ShellCommandsTest.ask(settings, "exit"));
        ShellCommandsTest.program.join(30_000);
        assertFalse(ShellCommandsTest.program.isAlive());
    }

    /**
     * The texts of the top items of the trees in the open windows.
     */
    private static List<String> treeItems(Display display) {
        final List<String> items = new ArrayList<>();
        for (Shell shell : display.getShells()) {
            collect(shell, items);
        }
        return items;
    }

    private static void collect(org.eclipse.swt.widgets.Control control, List<String> items) {
        if (control instanceof Tree tree) {
            for (TreeItem item : tree.getItems()) {
                items.add(item.getText());
            }
        }
        if (control instanceof org.eclipse.swt.widgets.Composite composite) {
            for (org.eclipse.swt.widgets.Control child : composite.getChildren()) {
                collect(child, items);
            }
        }
    }
}
