package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.types.DiffOptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talvatra.CommandRun.path;
import static talvatra.CommandRun.svn;

/**
 * Runs the Modify menu's update more, exclude, relocate and merge commands on a working copy as the program's command performer does.
 */
class ModifyCommandsTest {

    @TempDir
    Path temp;

    private final CommandRun run = new CommandRun();

    @Test
    void updateMoreFetchesADirectoryLeftOutOfASparseCheckout() throws Exception {
        libDirectory();
        final Path sparse = temp.resolve("sparse");
        SvnFixture.run(temp, "svn", "checkout", "-q", "--depth", "files", repoUrl(), sparse.toString());

        final ItemKey lib = new ItemKey(ReposLocation.of(path(sparse, "lib"), true));
        run.performOnline(new UpdatePathsOperation(path(sparse, ""), List.of(lib), Depth3.INFINITY, (p, depth, revision, atHead) -> {
        }));
        assertTrue(Files.isRegularFile(sparse.resolve("lib/l.txt")));
        assertEquals("infinity", svn(sparse, "info", "--show-item", "depth", "lib").strip());
    }

    @Test
    void excludeDropsADirectoryFromTheWorkingCopy() throws Exception {
        final Path wc = libDirectory();
        run.performOnline(new ExcludeOperation(List.of(path(wc, "lib"))));
        assertFalse(Files.exists(wc.resolve("lib")));
        assertEquals("exclude", svn(wc, "info", "--show-item", "depth", "lib").strip());
    }

    @Test
    void relocatePointsTheWorkingCopyAtTheRepositoryUnderAnotherPath() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        final Path moved = temp.resolve("moved");
        Files.move(temp.resolve("repo"), moved);
        final String to = moved.toUri().toString().replaceAll("/$", "");

        final RelocateHistory history = new RelocateHistory(new SettingsStore());
        run.perform(new RelocateCommand(path(wc, ""), SvnUrl.parse(repoUrl()), SvnUrl.parse(to), history, null, null));
        assertEquals(to, svn(wc, "info", "--show-item", "url").strip());
        assertEquals(List.of(SvnUrl.parse(to)), history.getOtherTargets(null));
        assertTrue(svn(wc, "status", "-u").contains("Status against revision"));
    }

    @Test
    void mergeShowsItsPreviewFirstAndThenBringsTheBranchRevisionsIn() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        final String branch = branchWithChange();

        final MergeOperation merge = MergeOperation.create(path(wc, ""), null, PegRevision.of(SvnUrl.parse(branch), null), List.of(), Depth3.DEFAULT, false,
                new DiffOptions(), false, false, false, false, null, null, null, null, null, new CompletionCallback());
        final ApplyPlan preview = merge.dryRun(CommandRun.online(), run, ErrorHandler.NONE, CancelToken.NONE);
        assertEquals("before\n", Files.readString(wc.resolve("changed.txt")));

        run.performOnline(preview.getRoot());
        assertEquals("branch\n", Files.readString(wc.resolve("changed.txt")));
        assertTrue(svn(wc, "propget", "svn:mergeinfo", ".").contains("/branch:"));
    }

    @Test
    void mergeFromTwoSourcesAppliesTheirDifference() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        final String branch = branchWithChange();

        final PatchRequest sources = new PatchRequest(SvnUrl.parse(repoUrl()), 1L, SvnUrl.parse(branch), 3L, Depth3.INFINITY, false);
        run.performOnline(new MergeTwoSourcesOperation(path(wc, ""), new PatchOptionsHolder(sources, new DiffOptions()), false, false, false,
                new CompletionCallback()));
        assertEquals("branch\n", Files.readString(wc.resolve("changed.txt")));
        assertTrue(svn(wc, "status", "changed.txt").startsWith("M"));
    }

    @Test
    void mergeFromASourceThatDoesNotExistFailsAndChangesNothing() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        SvnFixture.run(wc, "svn", "update", "-q");
        final MergeOperation merge = MergeOperation.create(path(wc, ""), null, PegRevision.of(SvnUrl.parse(repoUrl() + "/missing"), null), List.of(),
                Depth3.DEFAULT, false, new DiffOptions(), false, false, false, false, null, null, null, null, null, new CompletionCallback());
        final ClientException error = assertThrows(ClientException.class, () -> run.performOnline(merge));
        assertTrue(error.getMessage().contains("missing"), error.getMessage());
        assertEquals("", svn(wc, "status"));
    }

    /**
     * A branch copied from the repository root at r1 (r2), with changed.txt changed on it (r3).
     */
    private String branchWithChange() throws Exception {
        final String branch = repoUrl() + "/branch";
        SvnFixture.run(temp, "svn", "copy", "-q", "-m", "branch", repoUrl(), branch);
        SvnFixture.run(temp.resolve("wc"), "svn", "update", "-q");
        final Path branchWc = temp.resolve("branchwc");
        SvnFixture.run(temp, "svn", "checkout", "-q", branch, branchWc.toString());
        Files.writeString(branchWc.resolve("changed.txt"), "branch\n");
        SvnFixture.run(branchWc, "svn", "commit", "-q", "-m", "on the branch");
        return branch;
    }

    private String repoUrl() {
        return temp.resolve("repo").toUri().toString().replaceAll("/$", "");
    }

    /**
     * The working copy with a committed directory "lib" holding l.txt.
     */
    private Path libDirectory() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.createDirectory(wc.resolve("lib"));
        Files.writeString(wc.resolve("lib/l.txt"), "l\n");
        SvnFixture.run(wc, "svn", "add", "-q", "lib");
        SvnFixture.run(wc, "svn", "commit", "-q", "-m", "add lib");
        return wc;
    }
}
