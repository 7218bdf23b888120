package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.types.DiffOptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.CommandRun.path;
import static talvatra.CommandRun.svn;

/**
 * Sets svn properties, creates and applies patches on a working copy as the program's commands do.
 */
class PropertyAndPatchCommandsTest {

    @TempDir
    Path temp;

    private final CommandRun run = new CommandRun();

    @Test
    void setsAPropertyAndDeletesItWithANullValue() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        final Set<RepoPath2> file = Set.of(path(wc, "same.txt"));
        run.perform(new SetPropertyOperation(file, "svn:eol-style", "native", Depth3.EMPTY, false, false, null));
        assertEquals("native", svn(wc, "propget", "svn:eol-style", "same.txt").strip());
        // The path is scanned again, so the window shows the new state.
        assertEquals(List.copyOf(file), run.done);

        run.perform(new SetPropertyOperation(file, "svn:eol-style", null, Depth3.EMPTY, false, false, null));
        assertEquals("", svn(wc, "proplist", "-q", "same.txt").strip());
    }

    @Test
    void appliesAPatchToADirectoryOfTheWorkingCopy() throws Exception {
        final Path lib = libDirectory();
        run.perform(new ApplyPatchOperation(path(lib.getParent(), "lib"), patch(), false, false));
        assertEquals("after\n", Files.readString(lib.resolve("changed.txt")));
    }

    @Test
    void createsAPatchOfTheLocalChangesOfAFile() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "after\n");
        final Path out = temp.resolve("out.patch");
        new SinglePatchPerformer(path(wc, "changed.txt"), Depth3.INFINITY, out, new DiffOptions()).perform(SvnSession.createDefault(), ErrorHandler.NONE, CancelToken.NONE);
        final String patch = Files.readString(out);
        assertTrue(patch.contains("\n-before\n+after\n"), patch);
    }

    @Test
    void createsOnePatchOfTheSelectedFilesRelativeToTheirDirectory() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "after\n");
        Files.writeString(wc.resolve("same.txt"), "other\n");
        final Path out = temp.resolve("list.patch");
        new ListPatchPerformer(List.of(path(wc, "changed.txt"), path(wc, "same.txt")), out, new DiffOptions(), path(wc, ""))
                .perform(SvnSession.createDefault(), ErrorHandler.NONE, CancelToken.NONE);
        final String patch = Files.readString(out);
        assertTrue(patch.contains("Index: changed.txt\n") && patch.contains("\n+after\n") && patch.contains("Index: same.txt\n") && patch.contains("\n+other\n"), patch);
    }

    /**
     * A committed directory "lib" of the working copy with changed.txt holding "before".
     */
    private Path libDirectory() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        SvnFixture.run(wc, "svn", "mkdir", "-q", "lib");
        SvnFixture.run(wc, "svn", "copy", "-q", "changed.txt", "lib/changed.txt");
        SvnFixture.run(wc, "svn", "commit", "-q", "-m", "add lib");
        return wc.resolve("lib");
    }

    private Path patch() throws Exception {
        return Files.writeString(temp.resolve("fix.patch"), """
                Index: changed.txt
                ===================================================================
                --- changed.txt\t(revision 1)
                +++ changed.txt\t(working copy)
                @@ -1 +1 @@
                -before
                +after
                """);
    }
}
