package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.CommandRun.path;
import static talvatra.CommandRun.svn;

/**
 * Runs the remove, delete, clean-up, vacuum and create-directory commands on a working copy as the program's command performer does.
 */
class WorkingCopyCommandsTest {

    @TempDir
    Path temp;

    private final CommandRun run = new CommandRun();

    @Test
    void removeWithoutDeleteKeepsTheLocalFile() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        run.perform(new RemoveCommand(List.of(path(wc, "changed.txt")), false, false));
        assertTrue(Files.isRegularFile(wc.resolve("changed.txt")));
        assertEquals("D       changed.txt", svn(wc, "status", "changed.txt").strip());
        assertEquals(List.of("Finished"), run.messages);
    }

    @Test
    void cleanUpReleasesALeftOverWorkingCopyLock() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        SvnFixture.run(wc, "sqlite3", ".svn/wc.db", "INSERT INTO wc_lock (wc_id, local_dir_relpath, locked_levels) VALUES (1, '', -1)");
        assertTrue(svn(wc, "status").startsWith("  L"));

        final RepoPath2 root = path(wc, "");
        run.perform(new CleanUpOperation(List.of(root)));
        assertEquals("", svn(wc, "status"));
        assertEquals(List.of(root), run.done);
    }

    @Test
    void cleanUpRefusesAPathThatIsNoDirectory() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        assertThrows(CacheException.class, () -> run.perform(new CleanUpOperation(List.of(path(wc, "same.txt")))));
        assertTrue(run.done.isEmpty());
    }

    @Test
    void vacuumDeletesUnversionedFilesButKeepsIgnoredOnes() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        SvnFixture.run(wc, "svn", "propset", "-q", "svn:ignore", "*.log", ".");
        Files.writeString(wc.resolve("new.txt"), "new\n");
        Files.writeString(wc.resolve("build.log"), "log\n");

        run.perform(new VacuumOperation(List.of(path(wc, "")), true, false, false));
        assertFalse(Files.exists(wc.resolve("new.txt")));
        assertTrue(Files.exists(wc.resolve("build.log")));
    }

    @Test
    void deleteRemovesAnUnversionedFile() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("new.txt"), "new\n");
        run.perform(new DeleteOperation(List.of(path(wc, "new.txt")), false, Runnable::run));
        assertFalse(Files.exists(wc.resolve("new.txt")));
        assertEquals(1, run.done.size());
    }

    @Test
    void deleteRemovesAnUnversionedDirectory() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.createDirectories(wc.resolve("junk"));
        Files.writeString(wc.resolve("junk/x.txt"), "x\n");
        run.perform(new DeleteOperation(List.of(path(wc, "junk")), false, Runnable::run));
        assertFalse(Files.exists(wc.resolve("junk")));
    }

    @Test
    void createDirectoryMakesEachLevelAndSchedulesItForAddition() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        run.perform(new CreateDirectoryOperation(path(wc, ""), FileKey.fromString("docs/api"), true));
        assertTrue(Files.isDirectory(wc.resolve("docs/api")));
        assertEquals("A       docs\nA       docs/api", svn(wc, "status").strip());
    }
}
