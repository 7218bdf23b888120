package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.CommandRun.path;
import static talvatra.CommandRun.svn;

/**
 * Marks a real conflict resolved, locks and unlocks files as the program's commands do.
 */
class LockAndConflictCommandsTest {

    @TempDir
    Path temp;

    private final CommandRun run = new CommandRun();

    /** A working copy whose changed.txt is in text conflict with a commit of another working copy. */
    private Path conflictedWorkingCopy() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "mine\n");
        Files.writeString(SvnFixture.otherWorkingCopy(temp).resolve("changed.txt"), "theirs\n");
        SvnFixture.run(temp.resolve("other"), "svn", "commit", "-q", "-m", "theirs");
        SvnFixture.run(wc, "svn", "update", "-q", "--accept", "postpone");
        assertTrue(svn(wc, "status", "changed.txt").startsWith("C"));
        return wc;
    }

    @Test
    void markResolvedKeepsTheMergedFileAndClearsTheConflict() throws Exception {
        final Path wc = conflictedWorkingCopy();
        final String merged = Files.readString(wc.resolve("changed.txt"));

        final RepoPath2 root = path(wc, "");
        run.perform(new ResolveOperation(List.of(path(wc, "changed.txt")), Depth3.EMPTY, ConflictFileKind.MERGED, SourceUrls.of(root.getRoot())));
        assertEquals("M       changed.txt", svn(wc, "status").strip());
        assertEquals(merged, Files.readString(wc.resolve("changed.txt")));
    }

    @Test
    void markResolvedRecursivelyOnTheWorkingCopyClearsTheConflictBelow() throws Exception {
        final Path wc = conflictedWorkingCopy();
        final String merged = Files.readString(wc.resolve("changed.txt"));

        // Mark Resolved on the working copy's root, fully recursive, as the directory dialog runs it.
        final RepoPath2 root = path(wc, "");
        run.perform(new ResolveOperation(List.of(root), Depth3.INFINITY, ConflictFileKind.MERGED, SourceUrls.of(root.getRoot())));
        assertEquals("M       changed.txt", svn(wc, "status").strip());
        assertEquals(merged, Files.readString(wc.resolve("changed.txt")));
    }

    @Test
    void lockAndUnlockAFile() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        final RepoPath2 root = path(wc, "");
        assertNull(run.performOnline(new LockFilesOperation(List.of(path(wc, "same.txt")), "editing", false, false, null, SourceUrls.of(root.getRoot()))));
        assertEquals("K", svn(wc, "status", "same.txt").substring(5, 6));

        run.performOnline(new UnlockOperation(List.of(new ReposLocation(path(wc, "same.txt"), false)), false, null));
        assertEquals("", svn(wc, "status", "same.txt").strip());
        assertFalse(svn(wc, "info", "same.txt").contains("Lock Owner"));
    }

    @Test
    void lockOfAFileLockedElsewhereFailsWithAWarning() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        SvnFixture.run(SvnFixture.otherWorkingCopy(temp), "svn", "lock", "-q", "same.txt");

        final RepoPath2 root = path(wc, "");
        assertNotNull(run.performOnline(new LockFilesOperation(List.of(path(wc, "same.txt")), "editing", false, false, null, SourceUrls.of(root.getRoot()))));
        assertFalse(svn(wc, "status", "same.txt").contains("K"));
    }
}
