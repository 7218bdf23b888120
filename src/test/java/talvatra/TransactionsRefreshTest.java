package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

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

    private LogCacheStore2 caches;

    /**
     * The repository's root, as a watched location.
     */
    private PathKey watched() {
        final SvnUrl url = SvnUrl.parse(temp.resolve("repo").toUri().toString());
        return new PathKey(new ResolvedTarget("repo", url, null, FileKey.ROOT), new HistoryFilter(0, 100));
    }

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
        final TransactionFrames frames = frames();
        final RefreshableCache view = view(Set.of(watched()), false);
        frames.addFrame(view, false);

        frames.refreshFrame(view, RefreshType.MANUAL_UPDATE, false);
        assertEquals(List.of(1L), waitFor(display, 1));

        Files.writeString(other.resolve("changed.txt"), "after\n");
        SvnFixture.run(other, "svn", "commit", "-q", "-m", "second");
        frames.refreshFrame(view, RefreshType.MANUAL_UPDATE, false);
        assertEquals(List.of(2L, 1L), waitFor(display, 2));
    }

    @Test
    void refreshWaitingForABusyCacheIsNotCancelledByAnotherFramesDoneCallback() throws Exception {
        SvnFixture.workingCopy(temp);
        final Path other = SvnFixture.otherWorkingCopy(temp);
        final Display display = Display.getDefault();
        final TransactionFrames frames = frames();
        final SvnUrl url = watched().getPath().getFile();
        final RefreshableCache view = view(Set.of(watched()), false);
        frames.addFrame(view, false);
        // A second frame, such as a closed Transactions window, whose callback is done.
        frames.addFrame(view(Set.of(), true), false);
        frames.refreshFrame(view, RefreshType.MANUAL_UPDATE, false);
        assertEquals(List.of(1L), waitFor(display, 1));

        Files.writeString(other.resolve("changed.txt"), "after\n");
        SvnFixture.run(other, "svn", "commit", "-q", "-m", "second");
        // Another update of the same log cache runs (a log's or a cache rebuild's) while the refresh
        // starts, so the refresh waits for it.
        final LogCache cache = caches.openLogCache(url, url, null, null, false, false, false).getCache();
        final CountDownLatch running = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final RepositoryFactory held = new RepositoryFactory() {
            @Override
            public RepositoryAccess openRepository(SvnUrl repository) {
                running.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                throw new CacheException("stopped");
            }

            @Override
            public RepositoryAccess openRepository(SvnUrl repository, CancelToken token) {
                return openRepository(repository);
            }
        };
        final Thread otherUpdate = new Thread(() -> {
            try {
                cache.update(url, held, new NullProgressReporter());
            } catch (Exception expected) {
                // the held update ends without fetching
            }
        });
        otherUpdate.start();
        running.await();
        try {
            frames.refreshFrame(view, RefreshType.MANUAL_UPDATE, false);
            waitFor(display, 2, 2500);
        } finally {
            release.countDown();
            otherUpdate.join();
        }
        assertEquals(List.of(2L, 1L), waitFor(display, 2));
    }

    /**
     * The transactions' frames over a log cache in temp.
     */
    private TransactionFrames frames() throws Exception {
        SvnLogger.install();
        caches = LogCacheStore2.create(temp, null, new HashSet<>());
        caches.openCacheFile(temp.resolve("logcache"));
        final OfflineMode online = new OfflineMode(false);
        return new TransactionFrames(caches, new CredentialsProvider() {
            @Override
            public OfflineMode getOfflineMode() {
                return online;
            }

            @Override
            public AuthnPrompts createPrompts(AuthnSettings connectionInfo, ActionContext2 context) {
                return AuthnPrompts.DEFAULT;
            }
        }, online, AppExecutors.DEFAULT);
    }

    /**
     * A frame watching the given path keys; a done one is like a closed Transactions window.
     */
    private RefreshableCache view(Set watched, boolean done) {
        return new RefreshableCache() {
            @Override
            public Set getPaths() {
                return watched;
            }

            @Override
            public Set getRevisions() {
                return Set.of();
            }

            @Override
            public void applyUpdates(Map updates, Map revisions) {
                shown.clear();
                for (Object path : watched) {
                    for (Object revision : (Collection) updates.get(((PathKey) path).getPath())) {
                        shown.add(((LogEntry) revision).getRevision());
                    }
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
                        return done;
                    }
                };
            }
        };
    }

    private List<Long> waitFor(Display display, int count) {
        return waitFor(display, count, 20000);
    }

    private List<Long> waitFor(Display display, int count, long millis) {
        final long end = System.currentTimeMillis() + millis;
        while (shown.size() < count && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(50, () -> { });
                display.sleep();
            }
        }
        return new ArrayList<>(shown);
    }
}
