package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.CommandRun.svn;

/**
 * Repository jobs: copying within the repository (tag/branch), checking out, annotating, exporting a backup.
 */
class RepositoryCommandsTest {

    /**
     * No window; the operations under test open no dialog on these paths.
     */
    static final ErrorSink NO_SINK = new ErrorSink() {
        @Override
        public Shell getShell() {
            return null;
        }

        @Override
        public boolean isAvailable() {
            return false;
        }

        @Override
        public boolean dialogOpening(ViewHost view) {
            return false;
        }

        @Override
        public void dialogClosed(ViewHost view) {
        }
    };

    @TempDir
    Path temp;

    private final CommandRun run = new CommandRun();

    @Test
    void createsATagByCopyingTrunkWithinTheRepository() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        SvnFixture.run(wc, "svn", "copy", "-q", "--parents", "-m", "trunk", url("same.txt").getUrl(), url("trunk/same.txt").getUrl());
        final List<String> finished = new ArrayList<>();
        final CopyCallback callback = new NoOpProcessListener() {
            @Override
            public void finish(String message, boolean success) {
                finished.add(success + " " + message);
            }
        };
        // The failure is the platform's message box, which waits for the user; a timer closes it.
        final Display display = Display.getDefault();
        display.timerExec(2000, () -> LauncherTest.closeMessageBox(display));
        new CopyUrlOperation(PegRevision.of(url("trunk"), null), url("tags/1.0"), null, "tag 1.0", false, CommandRun::online, callback, NO_SINK)
                .run(ErrorHandler.NONE, CancelToken.NONE);
        assertEquals("same.txt", svn(wc, "list", url("tags/1.0").getUrl()).strip());
        assertTrue(svn(wc, "log", "-r", "3", url("").getUrl()).contains("tag 1.0"));
        assertEquals(List.of("true Copied " + url("trunk").getRawUrl() + " + (HEAD) to " + url("tags/1.0") + " (3)"), finished);
    }

    @Test
    void tagsTheWorkingCopyWithItsLocalChanges() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "after\n");
        run.performOnline(new CopyOperation(CommandRun.path(wc, ""), url("v1"), "tag v1", false, null));
        assertEquals("after", svn(wc, "cat", url("v1/changed.txt").getUrl()).strip());
        assertTrue(svn(wc, "log", "-r", "2", url("").getUrl()).contains("tag v1"));
    }

    @Test
    void aCopyOntoAnExistingPathFailsAndReportsIt() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        SvnFixture.run(wc, "svn", "mkdir", "-q", "--parents", "-m", "layout", url("trunk").getUrl(), url("tags/1.0").getUrl());
        final List<Boolean> finished = new ArrayList<>();
        final CopyCallback callback = new NoOpProcessListener() {
            @Override
            public void finish(String message, boolean success) {
                finished.add(success);
            }
        };
        // The failure is the platform's message box, which waits for the user; a timer closes it.
        final Display display = Display.getDefault();
        display.timerExec(2000, () -> LauncherTest.closeMessageBox(display));
        new CopyUrlOperation(PegRevision.of(url("trunk"), null), url("tags/1.0"), null, "tag 1.0", false, CommandRun::online, callback, NO_SINK)
                .run(ErrorHandler.NONE, CancelToken.NONE);
        assertEquals(List.of(false), finished);
        assertEquals("2", svn(wc, "info", "--show-item", "revision", url("").getUrl()).strip());
    }

    @Test
    void checksOutAWorkingCopy() throws Exception {
        SvnFixture.workingCopy(temp);
        final Path target = temp.resolve("checkout");
        run.performOnline(new CheckOutCommand(new WorkingCopyPair(url(""), url("")), null, target, Depth3.INFINITY, false));
        assertEquals("before\n", Files.readString(target.resolve("changed.txt")));
        assertEquals("1", svn(target, "info", "--show-item", "revision").strip());
        assertEquals(List.of("revision 1"), run.messages);
    }

    @Test
    void checksOutTheParentsOfASubdirectoryWithoutTheirOtherFiles() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        SvnFixture.run(wc, "svn", "copy", "-q", "--parents", "-m", "trunk", url("same.txt").getUrl(), url("trunk/same.txt").getUrl());
        final Path target = temp.resolve("checkout");
        run.performOnline(new CheckOutCommand(new WorkingCopyPair(url("trunk"), url("")), null, target, Depth3.INFINITY, false));
        assertEquals("same\n", Files.readString(target.resolve("trunk/same.txt")));
        assertFalse(Files.exists(target.resolve("changed.txt")));
        assertEquals(url("").getUrl(), svn(target, "info", "--show-item", "url").strip());
    }

    /**
     * The import wizard (ImportTask, then DeleteModule.performDeletion) checks the chosen repository directory out over the
     * local directory with this command, so the local files stay and can be added.
     */
    @Test
    void importsADirectoryByCheckingTheRepositoryDirectoryOutOverIt() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        SvnFixture.run(wc, "svn", "mkdir", "-q", "-m", "project", url("project").getUrl());
        final Path local = Files.createDirectory(temp.resolve("local"));
        Files.writeString(local.resolve("a.txt"), "mine\n");
        run.performOnline(new CheckOutCommand(new WorkingCopyPair(url("project"), url("project")), null, local, Depth3.INFINITY, false));
        assertEquals("?       a.txt", svn(local, "status").strip());
        assertEquals(url("project").getUrl(), svn(local, "info", "--show-item", "url").strip());
        assertEquals("mine\n", Files.readString(local.resolve("a.txt")));
    }

    @Test
    void annotatesEachLineWithTheRevisionThatLastChangedIt() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "before\nafter\n");
        SvnFixture.run(wc, "svn", "commit", "-q", "-m", "second");
        final List<AnnotationModel> models = new ArrayList<>();
        final TaskResult result = AnnotateTask.annotate(PegRevision.of(url("changed.txt"), null), new FixedRevisionSpec(1), false, false,
                CommandRun.online(), null, ErrorHandler.NONE, CancelToken.NONE, HistoryCommandsTest.NO_WINDOW,
                (target, model, context, session) -> models.add(model));
        result.execute(HistoryCommandsTest.NO_WINDOW);
        final AnnotationModel model = models.get(0);
        final List<String> lines = new ArrayList<>();
        for (final AnnotationModel.Row row : model.render(model.getEntries().get(model.getEntries().size() - 1), new SimpleDateFormat(), "UTF-8")) {
            lines.add(row.getRevision().getRevisionNumber() + " " + row.getText());
        }
        assertEquals(List.of("1 before", "2 after"), lines);
    }

    @Test
    void refusesToAnnotateFromARevisionTheRepositoryDoesNotHave() throws Exception {
        SvnFixture.workingCopy(temp);
        assertThrows(CacheException.class, () -> AnnotateTask.annotate(PegRevision.of(url("changed.txt"), null), new FixedRevisionSpec(5), false, false,
                CommandRun.online(), null, ErrorHandler.NONE, CancelToken.NONE, HistoryCommandsTest.NO_WINDOW,
                (target, model, context, session) -> { }));
    }

    @Test
    void exportsTheWorkingCopyToAZip() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "after\n");
        final Path zip = temp.resolve("backup.zip");
        final ExportFileCollector files = new ExportFileCollector();
        new ExportCollectOperation(CommandRun.path(wc, ""), CommandRun::online, HistoryCommandsTest.NO_WINDOW,
                new ExportTask(new ZipExportTask(wc, zip, false, false), files), files).run(ErrorHandler.NONE, CancelToken.NONE);
        final List<String> entries = new ArrayList<>();
        try (ZipFile archive = new ZipFile(zip.toFile())) {
            archive.stream().forEach(entry -> entries.add(entry.getName()));
            entries.sort(null);
            assertEquals(List.of("changed.txt", "same.txt"), entries);
            assertEquals("after\n", new String(archive.getInputStream(archive.getEntry("changed.txt")).readAllBytes()));
        }
    }

    private SvnUrl url(String path) {
        final String root = temp.resolve("repo").toUri().toString().replaceAll("/$", "");
        return SvnUrl.parse(path.isEmpty() ? root : root + "/" + path);
    }
}
