package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.miratra.util.io.EncodingOptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.CommandRun.path;
import static talvatra.CommandRun.svn;

/**
 * Runs the update, ignore, rename, copy/move, switch and line-ending commands on a working copy as the program's command performer does.
 */
class LocalChangesCommandsTest {

    @TempDir
    Path temp;

    private final CommandRun run = new CommandRun();

    /** The remote-state flags the update handed to its revision fixer, one per fixed path. */
    private final List<Boolean> fixedAtHead = new ArrayList<>();

    @Test
    void updateBringsInACommitMadeElsewhere() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        commitElsewhere("after\n");

        run.performOnline(update(wc, UpdateOptions.create(true)));
        assertEquals("after\n", Files.readString(wc.resolve("changed.txt")));
        assertEquals(List.of("[wc] / at revision 2"), run.messages);
        assertEquals(List.of(true), fixedAtHead);
    }

    @Test
    void updateToARevisionGoesBackToIt() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        commitElsewhere("after\n");
        SvnFixture.run(wc, "svn", "update", "-q");

        final UpdateOptions options = UpdateOptions.create(true);
        options.setRevision(1L);
        run.performOnline(update(wc, options));
        assertEquals("before\n", Files.readString(wc.resolve("changed.txt")));
        assertEquals(List.of(false), fixedAtHead);
    }

    @Test
    void ignoreAddsTheNameToTheIgnoredPatternsOfItsDirectory() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        SvnFixture.run(wc, "svn", "propset", "-q", "svn:ignore", "*.log", ".");
        Files.writeString(wc.resolve("build.tmp"), "tmp\n");

        run.perform(new IgnoreOperation(List.of(wc.resolve("build.tmp")), null));
        assertEquals("*.log\nbuild.tmp", svn(wc, "propget", "svn:ignore", ".").strip());
        assertTrue(svn(wc, "status", "build.tmp").startsWith("I"));
    }

    @Test
    void renameMovesTheFileWithItsHistory() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        run.perform(new EntryCopyMove(path(wc, "same.txt"), path(wc, "renamed.txt"), true));
        assertFalse(Files.exists(wc.resolve("same.txt")));
        assertTrue(svn(wc, "status", "-v", "renamed.txt").startsWith("A  +"));
        assertTrue(svn(wc, "status").contains("> moved to renamed.txt"));
    }

    @Test
    void copyIntoADirectoryKeepsHistory() throws Exception {
        final Path wc = libDirectory();
        run.perform(new DirectoryCopyMove(List.of(path(wc, "same.txt"), path(wc, "changed.txt")), path(wc, "lib"), false));
        assertTrue(Files.exists(wc.resolve("same.txt")));
        assertTrue(svn(wc, "status", "lib/same.txt").startsWith("A  +"));
        assertTrue(svn(wc, "status", "lib/changed.txt").startsWith("A  +"));
    }

    @Test
    void moveOfOneFileTakesTheNewNameInsideADirectory() throws Exception {
        final Path wc = libDirectory();
        // The Move dialog's target: the chosen directory and the new name, which does not exist yet.
        run.perform(new DirectoryCopyMove(List.of(path(wc, "same.txt")), path(wc, "lib/same.txt"), true));
        assertFalse(Files.exists(wc.resolve("same.txt")));
        assertTrue(svn(wc, "status", "lib/same.txt").startsWith("A  +"));
        assertTrue(svn(wc, "status").contains("> moved to lib/same.txt"));
    }

    @Test
    void moveOfSeveralFilesRefusesATargetThatDoesNotExist() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        assertThrows(CacheException.class,
                () -> run.perform(new DirectoryCopyMove(List.of(path(wc, "same.txt"), path(wc, "changed.txt")), path(wc, "lib"), true)));
        assertEquals("", svn(wc, "status"));
    }

    @Test
    void switchPointsTheWorkingCopyAtABranch() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        final String branch = repoUrl() + "/branch";
        SvnFixture.run(wc, "svn", "copy", "-q", "-m", "branch", repoUrl(), branch);

        run.performOnline(new SwitchOperation(path(wc, ""), PegRevision.of(SvnUrl.parse(branch), null), null, Depth3.INFINITY, false, false, false, false,
                null, null, null, new CompletionCallback()));
        assertEquals(branch, svn(wc, "info", "--show-item", "url").strip());
        assertEquals(List.of("[wc] / at revision 2"), run.messages);
    }

    @Test
    void changeLineEndingsRewritesTextFilesButSkipsBinaryOnes() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "one\r\ntwo\r\n");
        final byte[] binary = {'a', '\r', '\n', 0, 1, 2};
        Files.write(wc.resolve("data.bin"), binary);

        run.perform(new RewriteTextFilesProcessor(List.of(file(wc, "changed.txt"), file(wc, "data.bin")), EncodingOptions.LF, false,
                new EncodingPreference("UTF-8")));
        assertEquals("one\ntwo\n", Files.readString(wc.resolve("changed.txt")));
        assertArrayEquals(binary, Files.readAllBytes(wc.resolve("data.bin")));
    }

    @Test
    void lineEndingQueryFindsNoCommonStyleWhenOnlyTheFirstFileHasOne() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        SvnFixture.run(wc, "svn", "propset", "-q", "svn:eol-style", "LF", "changed.txt");

        final EolStyleQuery query = new EolStyleQuery(List.of(path(wc, "changed.txt"), path(wc, "same.txt")), null, EolStyle.AS_IS);
        assertNull(query.queryEolStyle(SvnSession.createDefault(), ErrorHandler.NONE, CancelToken.NONE));
    }

    /**
     * The file-table node of a file, as the rewrite gets it from the selection.
     */
    private static FileNode2 file(Path wc, String name) {
        final FileKey key = FileKey.fromString(name);
        return new FileNode2(new NodeContext(key, null, null), key, path(wc, name), null, SvnNodeKind.MODIFIED, CollectionUtils.MODIFIED, null, null, null,
                null, false, null, null, null, null, null, null, null, NodeData.EMPTY, null, false, false, false);
    }

    private UpdateOperation update(Path wc, UpdateOptions options) {
        final RepoPath2 root = path(wc, "");
        return new UpdateOperation(List.of(new UpdateTarget(root, Depth3.INFINITY)), options,
                (path, depth, revision, atHead) -> fixedAtHead.add(atHead), SourceUrls.of(root.getRoot()), new NoOpFilter());
    }

    /**
     * Commits new content of changed.txt from a second working copy.
     */
    private void commitElsewhere(String content) throws Exception {
        final Path other = SvnFixture.otherWorkingCopy(temp);
        Files.writeString(other.resolve("changed.txt"), content);
        SvnFixture.run(other, "svn", "commit", "-q", "-m", "elsewhere");
    }

    private String repoUrl() {
        return temp.resolve("repo").toUri().toString().replaceAll("/$", "");
    }

    /**
     * The working copy with a committed, empty directory "lib".
     */
    private Path libDirectory() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        SvnFixture.run(wc, "svn", "mkdir", "-q", "lib");
        SvnFixture.run(wc, "svn", "commit", "-q", "-m", "add lib");
        return wc;
    }
}
