package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.CommandRun.path;
import static talvatra.CommandRun.svn;

/**
 * Commits, reads and edits the history of a repository as the program's commit, log, annotate and log-export classes do.
 */
class HistoryCommandsTest {

    /**
     * A window that shows nothing; the tasks under test open no dialog on these paths.
     */
    static final ActionContext2 NO_WINDOW = new ActionContext2() {
        @Override
        public Shell getShell() {
            return null;
        }

        @Override
        public boolean isVisible() {
            return false;
        }

        @Override
        public boolean accepts(ViewHost viewHost) {
            return false;
        }

        @Override
        public void display(ViewHost viewHost) {
        }
    };

    @TempDir
    Path temp;

    private final CommandRun run = new CommandRun();

    @Test
    void changesOfAFilesFirstRevisionCompareItWithNoContent() throws Exception {
        // Annotate's Show File Changes on a line of the revision that added the file: the side
        // before it is no file, which the quick check takes for no content, not for a failure.
        final Path added = Files.writeString(temp.resolve("added.txt"), "added\n");
        final BooleanStore preferences = new BooleanStore() {
            public boolean getBoolean(String key, boolean def) { return def; }
            public void setBoolean(String key, boolean value) { }
        };
        assertTrue(QuickCompare.compareFiles(CompareSource.create(null, null, null, null, null),
                CompareSource.create(com.miratra.util.io.PathStreamSource.of(added), null, null, added, true),
                "added.txt", null, null, preferences, null, NO_WINDOW));
    }

    @Test
    void commitsAChangedFileWithItsMessage() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "after\n");
        run.performOnline(commit(wc, null));
        assertEquals("", svn(wc, "status").strip());
        assertTrue(svn(wc, "log", "-r", "2").contains("my message"));
        assertEquals(List.of("Committed revision 2"), run.messages);
    }

    @Test
    void commitsTheSelectedNewFilesOfANewFolderAlone() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.createDirectory(wc.resolve("new"));
        Files.writeString(wc.resolve("new/a.txt"), "a\n");
        Files.writeString(wc.resolve("new/b.txt"), "b\n");
        Files.writeString(wc.resolve("new/left.txt"), "left\n");
        // The two ticked files bring their new folder along; the unticked file stays unversioned.
        run.performOnline(commit(wc, null, new ChangeSet(List.of(
                new UnversionedChange(new ReposLocation(path(wc, "new/a.txt"), false)),
                new UnversionedChange(new ReposLocation(path(wc, "new/b.txt"), false))))));
        assertEquals("?       new/left.txt", svn(wc, "status").strip());
        assertTrue(svn(wc, "log", "-v", "-r", "2").contains("/new/b.txt"));
    }

    @Test
    void aFailingPreCommitHookStopsTheCommit() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "after\n");
        final Path hook = Files.writeString(temp.resolve("hook.sh"), "#!/bin/sh\nexit 1\n");
        Files.setPosixFilePermissions(hook, PosixFilePermissions.fromString("rwx------"));
        assertThrows(CacheException.class, () -> run.performOnline(commit(wc, hook)));
        assertEquals("M       changed.txt", svn(wc, "status").strip());
    }

    @Test
    void aPreCommitHookThatCannotRunStopsTheCommit() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "after\n");
        // A hook file without execute permission: starting it fails.
        final Path hook = Files.writeString(temp.resolve("hook.sh"), "#!/bin/sh\nexit 0\n");
        Files.setPosixFilePermissions(hook, PosixFilePermissions.fromString("rw-------"));
        assertThrows(CacheException.class, () -> run.performOnline(commit(wc, hook)));
        assertEquals("M       changed.txt", svn(wc, "status").strip());
    }

    @Test
    void loadsTheLogOfAFile() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "after\n");
        SvnFixture.run(wc, "svn", "commit", "-q", "-m", "second");
        final List<String> messages = new ArrayList<>();
        final LogEntrySink sink = new LogEntrySink() {
            @Override
            public void accept(PegRevision revision, CachedLogEntry entry) {
                messages.add(entry.getLogEntry().getRevisionNumber() + " " + entry.getLogEntry().getMessage());
            }

            @Override
            public TaskResult finish(PegRevision revision, boolean reload) {
                return null;
            }
        };
        final SvnUrl url = SvnUrl.parse(repositoryUrl().getUrl() + "/changed.txt");
        new RevisionLogTask(PegRevision.of(url, null), url, null, false, CommandRun::online, NO_WINDOW, sink, null, logCaches(), null)
                .run(ErrorHandler.NONE, CancelToken.NONE);
        assertEquals(List.of("2 second", "1 initial"), messages);
    }

    @Test
    void changesTheMessageOfAPastCommit() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        final Path hook = Files.writeString(temp.resolve("repo/hooks/pre-revprop-change"), "#!/bin/sh\nexit 0\n");
        Files.setPosixFilePermissions(hook, PosixFilePermissions.fromString("rwx------"));
        final List<Long> changed = new ArrayList<>();
        new SetCommitMessageOperation(CommandRun::online, NO_WINDOW, new PathRevision(repositoryUrl(), 1), "better\r\nmessage",
                (revision, handler, token) -> changed.add(revision), logCaches()).run(ErrorHandler.NONE, CancelToken.NONE);
        assertEquals("better\nmessage", svn(wc, "propget", "--revprop", "-r", "1", "svn:log", repositoryUrl().getUrl()).strip());
        assertEquals(List.of(1L), changed);
    }

    private SvnUrl repositoryUrl() {
        return SvnUrl.parse(temp.resolve("repo").toUri().toString());
    }

    private LogCacheStore2 logCaches() {
        final LogCacheStore2 caches = LogCacheStore2.create(temp, null, new HashSet<>());
        caches.openCacheFile(temp.resolve("logcache"));
        return caches;
    }

    @Test
    void theCommitWizardsSearchFindsAModifiedFileAtItsOwnPath() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "after\n");
        final RepoPath2 root = path(wc, "");
        final List<RepoPath2> selected = new ArrayList<>(List.of(path(wc, "changed.txt")));
        final CommitPlan plan = CommitPlan.create(selected, SourceUrls.of(root.getRoot()), Depth3.DEFAULT, false, false, false, false, false, false,
                false, false, new NullTreeWalkListener(), CommandRun.online(), ErrorHandler.NONE, CancelToken.NONE);
        final List<Path> found = new ArrayList<>();
        for (Object item : (Iterable<?>) new ChangeSet(plan.getChanges())) {
            found.add(((CommitItem2) item).getStatus().getRepoPath().toFilePath());
        }
        // The file the wizard is opened on is offered, not the working copy's root, and nothing
        // asks about switched entries.
        assertEquals(List.of(wc.resolve("changed.txt")), found);
        assertFalse(plan.getOverlapsExternal());
    }

    @Test
    void theCommitWizardsSearchFindsAnAddedFileInASubdirectory() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.createDirectories(wc.resolve("sub"));
        Files.writeString(wc.resolve("sub/s.txt"), "s\n");
        SvnFixture.run(wc, "svn", "add", "-q", "sub");
        SvnFixture.run(wc, "svn", "commit", "-q", "-m", "subdirectory");
        Files.writeString(wc.resolve("sub/n.txt"), "n\n");
        SvnFixture.run(wc, "svn", "add", "-q", "sub/n.txt");
        // The scan reports the root it adds above sub before sub, so sub's entry has its parent.
        final CommitPlan plan = CommitPlan.create(new ArrayList<>(List.of(path(wc, "sub/n.txt"))), SourceUrls.of(path(wc, "").getRoot()), Depth3.DEFAULT,
                false, false, false, false, false, false, false, false, new NullTreeWalkListener(), CommandRun.online(), ErrorHandler.NONE, CancelToken.NONE);
        final List<Path> found = new ArrayList<>();
        for (Object item : (Iterable<?>) new ChangeSet(plan.getChanges())) {
            found.add(((CommitItem2) item).getStatus().getRepoPath().toFilePath());
        }
        assertEquals(List.of(wc.resolve("sub/n.txt")), found);
    }

    @Test
    void theCommitWizardsSearchFindsTheChangesBelowASelectedWorkingCopy() throws Exception {
        final Path wc = SvnFixture.copiedDirectory(temp);
        Files.writeString(wc.resolve("sub/s.txt"), "after\n");
        Files.writeString(wc.resolve("changed.txt"), "after\n");
        // The wizard searches a selected directory at the default depth, Subversion's own.
        final CommitPlan plan = CommitPlan.create(new ArrayList<>(List.of(path(wc, ""))), SourceUrls.of(path(wc, "").getRoot()), Depth3.DEFAULT, false, false, false, false, false, false,
                false, false, new NullTreeWalkListener(), CommandRun.online(), ErrorHandler.NONE, CancelToken.NONE);
        final Set<Path> found = new HashSet<>();
        for (Object item : (Iterable<?>) new ChangeSet(plan.getChanges())) {
            found.add(((CommitItem2) item).getStatus().getRepoPath().toFilePath());
        }
        assertEquals(Set.of(wc.resolve("changed.txt"), wc.resolve("sub/s.txt"), wc.resolve("copy")), found);
        // A directory copied with history is not switched: nothing asks about switched entries.
        assertFalse(plan.getOverlapsExternal());
    }

    @Test
    void theCommitWizardsSearchFindsTwoSelectedFilesInDifferentDirectories() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.createDirectory(wc.resolve("sub"));
        Files.writeString(wc.resolve("sub/s.txt"), "before\n");
        SvnFixture.run(wc, "svn", "add", "-q", "sub");
        SvnFixture.run(wc, "svn", "commit", "-q", "-m", "add sub");
        Files.writeString(wc.resolve("sub/s.txt"), "after\n");
        Files.writeString(wc.resolve("changed.txt"), "after\n");
        // Both rows selected in the files table, as the window hands them on.
        final CommitPlan plan = CommitPlan.create(new ArrayList<>(List.of(path(wc, "sub/s.txt"), path(wc, "changed.txt"))), SourceUrls.of(path(wc, "").getRoot()), Depth3.DEFAULT,
                false, false, false, false, false, false, false, false, new NullTreeWalkListener(), CommandRun.online(), ErrorHandler.NONE, CancelToken.NONE);
        final Set<Path> found = new HashSet<>();
        for (Object item : (Iterable<?>) new ChangeSet(plan.getChanges())) {
            found.add(((CommitItem2) item).getStatus().getRepoPath().toFilePath());
        }
        assertEquals(Set.of(wc.resolve("changed.txt"), wc.resolve("sub/s.txt")), found);
    }

    /**
     * A commit that no runner takes over goes on at once, also when a runner took an earlier one.
     */
    @Test
    void aCommitNoRunnerTakesGoesOnAfterARunnerTookAnEarlierOne() {
        final boolean[] accepts = {true};
        final CommitRunner runner = new CommitRunner() {
            public boolean tryHandle(CompareOptions options, Runnable action) { return accepts[0]; }
            public void flush() { }
            public void cancel() { }
        };
        final ChainedHandler chain = new ChainedHandler(null, List.of(runner));
        final List<String> ran = new ArrayList<>();
        chain.tryHandle(new CompareOptions(), () -> ran.add("first"));
        accepts[0] = false;
        chain.tryHandle(new CompareOptions(), () -> ran.add("second"));
        assertEquals(List.of("second"), ran);
    }

    /**
     * The executor the commit wizard runs: commits the working copy's changed.txt with "my message", after the hook if one is given.
     */
    private CommitAction3 commit(Path wc, Path hook) {
        return commit(wc, hook, new ChangeSet(List.of(new CommittableItem(new ReposLocation(path(wc, "changed.txt"), false), ChangeKind.MODIFIED_CONTENT))));
    }

    /**
     * The executor the commit wizard runs for the given changes, with "my message".
     */
    private CommitAction3 commit(Path wc, Path hook, ChangeSet changes) {
        final RepoPath2 root = path(wc, "");
        final SvnUrl url = repositoryUrl();
        final CommitSettings settings = new CommitSettings(Set.of(), Set.of(), null, new ChangeKey(root, url, url, "uuid"), changes, "my message", Set.of(), 0);
        final SettingsStore store = new SettingsStore();
        final CommitOptions options = new SettingsAdapter(new CommitSettings2(store), new CommitSettings3(store), null, null, null);
        return new CommitAction3(Set.of(settings), SourceUrls.of(root.getRoot()), null, false, options,
                new PreCommitHookRunner(hook, Runnable::run), (result, session, listener) -> { });
    }
}
