package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static talvatra.CommandRun.path;
import static talvatra.CommandRun.svn;

/**
 * The log window's reading of a file's history (with merged revisions too) and its rollback of a revision, as the program's log retriever and rollback command do them.
 */
class LogWindowCommandsTest {

    @TempDir
    Path temp;

    private final CommandRun run = new CommandRun();

    /**
     * Without a log cache the log window reads the revisions from the repository, as LogRetriever does, with their messages;
     * the file's name has a space, which the URLs Subversion reports carry escaped.
     */
    @Test
    void readsTheRevisionsOfAFileWithTheirMessages() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        SvnFixture.run(wc, "svn", "mv", "-q", "changed.txt", "changed file.txt");
        SvnFixture.run(wc, "svn", "commit", "-q", "-m", "second");
        final SvnSession session = CommandRun.online();
        final SvnUrl url = UrlUtil.getUrl(wc.resolve("changed file.txt"), session);
        final LogCacheService cache = LogRetriever.updateCache(url, url, null, RevisionMode.LOG, session, null, ErrorHandler.NONE, CancelToken.NONE);
        final LogCollector collector = new LogCollector(url);
        cache.log(url, null, SvnRevision.fromNumber(2L), SvnRevision.fromNumber(2L), SvnRevision.fromNumber(0L), false, true, false,
                  collector, true, false, session, ErrorHandler.NONE, "Log", CancelToken.NONE);
        assertEquals(List.of("2 second", "1 initial"),
                     collector.getEntries().stream().map(entry -> entry.getRevision() + " " + entry.getMessage()).collect(Collectors.toList()));
    }

    /**
     * Revision 0 has no message: the repository's log gives it as "", as the log window's message column reads it.
     */
    @Test
    void givesRevisionZeroAnEmptyMessage() throws Exception {
        SvnFixture.workingCopy(temp);
        final SvnUrl url = SvnUrl.parse(temp.resolve("repo").toUri().toString());
        final SvnSession session = CommandRun.online();
        final LogCacheService cache = LogRetriever.updateCache(url, url, null, RevisionMode.LOG, session, null, ErrorHandler.NONE, CancelToken.NONE);
        final LogCollector collector = new LogCollector(url);
        cache.log(url, null, SvnRevision.fromNumber(1L), SvnRevision.fromNumber(1L), SvnRevision.fromNumber(0L), false, true, false,
                  collector, true, false, session, ErrorHandler.NONE, "Log", CancelToken.NONE);
        assertEquals(List.of("1 initial", "0 "),
                     collector.getEntries().stream().map(entry -> entry.getRevision() + " " + entry.getMessage()).collect(Collectors.toList()));
    }

    /**
     * With merged revisions, the trunk's log nests the revisions of a branch merged into it, as svn
     * log -g does, also when the branch had the trunk merged before (Subversion's end marker of that
     * inner group carries changed paths).
     */
    @Test
    void nestsTheRevisionsOfAMergedBranch() throws Exception {
        final String url = SvnFixture.mergedBranch(temp);
        final Path trunk = temp.resolve("trunk");
        final Path branch = temp.resolve("branch");
        Files.writeString(branch.resolve("b.txt"), "b\n");
        SvnFixture.run(branch, "svn", "add", "-q", "b.txt");
        SvnFixture.run(branch, "svn", "commit", "-q", "-m", "branch edit");
        SvnFixture.run(trunk, "svn", "update", "-q");
        SvnFixture.run(trunk, "svn", "merge", "-q", url + "branches/b", ".");
        SvnFixture.run(trunk, "svn", "commit", "-q", "-m", "merge branch");
        final SvnUrl trunkUrl = SvnUrl.parse(url + "trunk");
        final SvnSession session = CommandRun.online();
        final LogCacheService cache = LogRetriever.updateCache(trunkUrl, trunkUrl, null, RevisionMode.LOG, session, null, ErrorHandler.NONE, CancelToken.NONE);
        final LogCollector collector = new LogCollector(trunkUrl);
        cache.log(trunkUrl, null, SvnRevision.fromNumber(7L), SvnRevision.fromNumber(7L), SvnRevision.fromNumber(0L), false, true, true,
                  collector, true, false, session, ErrorHandler.NONE, "Log", CancelToken.NONE);
        assertEquals(List.of("7 [6, 5, 3]", "4 []", "2 []", "1 []"), collector.getEntries().stream()
            .map(entry -> entry.getRevision() + " " + ((List<?>) entry.getChildren()).stream().map(child -> ((LogEntry) child).getRevision()).toList())
            .collect(Collectors.toList()));
    }

    /**
     * The log window's revision list tells its listeners of new revisions of another location (a
     * branch's revisions before its copy) with the list already marked as holding other locations.
     */
    @Test
    void tellsOfRevisionsOfAnotherLocationWithTheListMarked() throws Exception {
        Display.getDefault();
        final SvnUrl branch = SvnUrl.parse("file:///repo/branches/b");
        final LogListModel model = new LogListModel(branch, new FilterConfiguration(new SettingsStore()));
        final List<Boolean> seen = new ArrayList<>();
        model.addListener(source -> seen.add(model.hasOtherLocations()));
        model.setEntries(List.of(new RevisionNode(SvnUrl.parse("file:///repo/trunk"), null, null, true, null, 0)));
        assertEquals(List.of(true), seen);
    }

    /**
     * Rolling back a revision of a file that the working copy has merges the revision in reverse.
     */
    @Test
    void rollsBackARevisionOfAFile() throws Exception {
        final Path wc = SvnFixture.workingCopy(temp);
        Files.writeString(wc.resolve("changed.txt"), "after\n");
        SvnFixture.run(wc, "svn", "commit", "-q", "-m", "second");
        final SvnUrl url = SvnUrl.parse(temp.resolve("repo").toUri() + "/changed.txt");
        run.performOnline(new RollbackRevisionAction(path(wc, "changed.txt"), new PathRevision(url, 2)));
        assertEquals("before\n", Files.readString(wc.resolve("changed.txt")));
        assertEquals("M       changed.txt", svn(wc, "status").strip());
    }
}
