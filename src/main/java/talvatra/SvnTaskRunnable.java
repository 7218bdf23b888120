package talvatra;

import lombok.SneakyThrows;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * One run of a PathRefreshQueue: refreshes the remote state of the changed entries and the locks
 * of the dirty entries below one path of a working copy, in one session.
 */
final class SvnTaskRunnable implements CancellableTask {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.refresh.remoteState");

    private final WorkingCopyModel model;
    private final FileKey path;
    private final List changed;
    private final List dirty;
    private final SvnEnvironmentFactory environmentFactory;
    private final OfflineMode offlineMode;
    private final PathRefreshQueue queue;
    private volatile boolean cancelled;

    SvnTaskRunnable(@NotNull WorkingCopyModel model, @NotNull FileKey path, @NotNull List changed, @NotNull List dirty,
                    @NotNull SvnEnvironmentFactory environmentFactory, @NotNull OfflineMode offlineMode, @NotNull PathRefreshQueue queue) {
        this.model = model;
        this.path = path;
        this.changed = changed;
        this.dirty = dirty;
        this.environmentFactory = environmentFactory;
        this.offlineMode = offlineMode;
        this.queue = queue;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    @SneakyThrows
    public void run() {
        if (offlineMode.isOffline() || model.isClosed()) {
            return;
        }

        // Going offline stops the refresh as a cancel does.
        final CancelToken cancelToken = new CancelToken() {
            @Override
            public boolean isCancelled() {
                return cancelled || offlineMode.isOffline();
            }
        };
        final SvnSession session = environmentFactory.createSvnEnvironment().openSession();
        try {
            if (!changed.isEmpty()) {
                model.addToModel(path, changed, session, cancelToken);
            }
            if (!dirty.isEmpty() && !cancelToken.isCancelled()) {
                model.hasChanges(path, dirty, session, cancelToken);
            }
        }
        catch (AuthCancelledException e) {
            // Without credentials the waiting entries would only ask again.
            LOG.info("Remote state refresh of " + path + " cancelled");
            queue.clearQueues();
        }
        catch (CacheException e) {
            LOG.warn("Remote state refresh of " + path + " failed", e);
        }
        finally {
            session.dispose();
        }
    }
}
