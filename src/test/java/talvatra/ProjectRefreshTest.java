package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * Starts the project window on a working copy and refreshes its model after an update of a
 * subdirectory, as the update's revision fixer and the refresh that follows it do.
 */
class ProjectRefreshTest {

    @TempDir
    Path temp;

    @Test
    void refreshAfterUpdatingASubdirectoryKeepsItInItsWorkingCopy() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.createDirectories(wc.resolve("sub"));
        Files.writeString(wc.resolve("sub/s.txt"), "s\n");
        SvnFixture.run(wc, "svn", "add", "-q", "sub");
        SvnFixture.run(wc, "svn", "commit", "-q", "-m", "subdirectory");
        SvnFixture.run(wc, "svn", "update", "-q");
        final Path other = SvnFixture.otherWorkingCopy(temp);
        Files.writeString(other.resolve("sub/s.txt"), "s2\n");
        SvnFixture.run(other, "svn", "commit", "-q", "-m", "elsewhere");
        Files.writeString(wc.resolve("changed.txt"), "after\n");
        LauncherTest.foundationSettings(temp);

        final Thread program = LauncherTest.start(wc.toString());
        // The model of the working copy, as the scanned modified file in the files table holds it.
        final AtomicReference<WorkingCopyModel> model = new AtomicReference<>();
        Display display = null;
        final long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end && model.get() == null) {
            Thread.sleep(200);
            display = display != null ? display : Display.findDisplay(program);
            if (display != null) {
                final Display shown = display;
                shown.syncExec(() -> {
                    for (Shell shell : shown.getShells()) {
                        findModel(shell, model);
                    }
                });
            }
        }
        assertNotNull(model.get());

        SvnFixture.run(wc, "svn", "update", "-q", "sub");
        final FileKey sub = FileKey.fromString("/sub");
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        display.syncExec(() -> {
            try {
                model.get().updateNode(3, new Entry(sub, Depth3.INFINITY), StateValue.UNCHANGED);
                model.get().refreshPaths(List.of(new Entry(sub, Depth3.INFINITY)), null, null, new ScanState(List.of()), new FrameState());
            } catch (Throwable e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
        // The subdirectory stays a part of the working copy, at the revision it was updated to.
        assertSame(model.get().getModel(FileKey.ROOT).getContext(), model.get().getModel(sub).getContext());
        assertEquals(3L, model.get().getModel(sub).getRevision());

        // An update that brings in new files: the refresh of the ranges its notifications give shows them.
        Files.writeString(other.resolve("g.txt"), "g\n");
        Files.writeString(other.resolve("sub/h.txt"), "h\n");
        SvnFixture.run(other, "svn", "add", "-q", "g.txt", "sub/h.txt");
        SvnFixture.run(other, "svn", "commit", "-q", "-m", "new file");
        SvnFixture.run(wc, "svn", "update", "-q");
        display.syncExec(() -> {
            try {
                model.get().updateNode(4, new Entry(FileKey.ROOT, Depth3.INFINITY), StateValue.UNCHANGED);
                model.get().refreshPaths(List.of(new Entry(FileKey.fromString("/g.txt"), Depth3.EMPTY),
                        new Entry(FileKey.fromString("/sub/h.txt"), Depth3.EMPTY), new Entry(sub, Depth3.EMPTY)), null, null, new ScanState(List.of()), new FrameState());
            } catch (Throwable e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
        assertNotNull(model.get().getFileModel(FileKey.fromString("/g.txt")));
        // The files beside the refreshed ones that the update left alone stay in the model.
        assertNotNull(model.get().getFileModel(FileKey.fromString("/changed.txt")));
        assertNotNull(model.get().getFileModel(FileKey.fromString("/sub/s.txt")));
    }

    private static void findModel(Control control, AtomicReference<WorkingCopyModel> model) {
        if (control instanceof Table table) {
            for (TableItem item : table.getItems()) {
                if (item.getData() instanceof FileNode2 file) {
                    model.set(file.getModel());
                }
            }
        }
        if (control instanceof Composite composite) {
            for (Control child : composite.getChildren()) {
                findModel(child, model);
            }
        }
    }
}
