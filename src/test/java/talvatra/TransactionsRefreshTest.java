package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Refreshes a watched location through the program's transaction frames (refresh scheduler, log
 * cache and refresh tasks), as Transactions > Refresh does, while another working copy commits.
 */
class TransactionsRefreshTest {
    @TempDir
    Path temp;

    /**
     * The revisions the last refresh handed to the watching view, newest first.
     */
    private final List<Long> shown = new ArrayList<>();

    @Test
    void markingOlderRevisionsSeenKeepsTheNewerMark() {
        final SvnUrl url = SvnUrl.parse("http://svn.example.com/repo/trunk");
        final ResolvedTarget target = new ResolvedTarget("trunk", url, null, null);
        final SeenRevisionTracker tracker = new SeenRevisionTracker(new SettingsStore());
        tracker.markSeen(Map.of(target, List.of(new SvnEntry("a", null, "new", 5, url, null, List.of()))));
        tracker.markSeen(Map.of(target, List.of(new SvnEntry("a", null, "old", 3, url, null, List.of()))));
        assertTrue(tracker.isSeen(url, 5));
    }

    @Test
    void refreshListsTheWatchedCommitsAndANewOneAfterTheNextRefresh() throws Exception {
        SvnFixture.workingCopy(temp);
        final Path other = SvnFixture.otherWorkingCopy(temp);
        final Display display = Display.getDefault();
        SvnLogger.install();
        final LogCacheStore2 caches = LogCacheStore2.create(temp, null, new HashSet<>());
        caches.openCacheFile(temp.resolve("logcache"));
        final OfflineMode online = new OfflineMode(false);
        final TransactionFrames frames = new TransactionFrames(caches, new CredentialsProvider() {
            @Override
            public OfflineMode getOfflineMode() {
                return online;
            }

            @Override
            public AuthnPrompts createPrompts(AuthnSettings connectionInfo, ActionContext2 context) {
                return AuthnPrompts.DEFAULT;
            }
        }, online, AppExecutors.DEFAULT);
        final SvnUrl url = SvnUrl.parse(temp.resolve("repo").toUri().toString());
        final PathKey watched = new PathKey(new ResolvedTarget("repo", url, null, FileKey.ROOT), new HistoryFilter(0, 100));
        final RefreshableCache view = new RefreshableCache() {
            @Override
            public Set getPaths() {
                return Set.of(watched);
            }

            @Override
            public Set getRevisions() {
                return Set.of();
            }

            @Override
            public void applyUpdates(Map updates, Map revisions) {
                shown.clear();
                for (Object revision : (Collection) updates.get(watched.getPath())) {
                    shown.add(((LogEntry) revision).getRevision());
                }
            }

            @Override
            public ActionContext2 getRepository() {
                return HistoryCommandsTest.NO_WINDOW;
            }

            @Override
            public CacheUpdateCallback getCallback() {
                return new CacheUpdateCallback() {
                    @Override
                    public void onUpdate(Map updated, Map failed) {
                    }

                    @Override
                    public boolean isDone() {
                        return false;
                    }
                };
            }
        };
        frames.addFrame(view, false);

        frames.refreshFrame(view, RefreshType.MANUAL_UPDATE, false);
        assertEquals(List.of(1L), waitFor(display, 1));

        Files.writeString(other.resolve("changed.txt"), "after\n");
        SvnFixture.run(other, "svn", "commit", "-q", "-m", "second");
        frames.refreshFrame(view, RefreshType.MANUAL_UPDATE, false);
        assertEquals(List.of(2L, 1L), waitFor(display, 2));
    }

    private List<Long> waitFor(Display display, int count) {
        final long end = System.currentTimeMillis() + 20000;
        while (shown.size() < count && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(50, () -> { });
                display.sleep();
            }
        }
        return new ArrayList<>(shown);
    }
}
