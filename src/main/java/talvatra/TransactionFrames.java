package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * The program's transaction frames, refreshed through one refresh scheduler whose progress and
 * results go to the frames' callbacks. While offline, refreshes only load the caches.
 */
public final class TransactionFrames implements TransactionManager {
    private final Set frames = new LinkedHashSet();
    @NotNull
    private final RefreshScheduler scheduler;
    @NotNull
    private final OfflineMode offlineMode;

    public TransactionFrames(@NotNull LogCacheStore2 logCache, @NotNull CredentialsProvider credentials, @NotNull OfflineMode offlineMode, @NotNull Executor executor) {
        this.offlineMode = offlineMode;
        this.scheduler = new RefreshScheduler(logCache, this, new StateTracker(this), credentials, executor);
    }

    @Override
    public void addFrame(@NotNull RefreshableCache frame, boolean refresh) {
        synchronized (this) {
            frames.add(frame);
        }
        if (refresh) {
            refreshFrame(frame, RefreshType.LOAD_ONLY, false);
        }
    }

    @Override
    public void removeFrame(@NotNull RefreshableCache frame) {
        synchronized (this) {
            frames.remove(frame);
        }
    }

    @Override
    @NotNull
    public synchronized Collection getFrames() {
        return new ArrayList(frames);
    }

    @Override
    public void refreshFrame(@NotNull RefreshableCache frame, @NotNull RefreshType type, boolean force) {
        refreshSelectively(frame, frame.getPaths(), type, force);
    }

    /**
     * The locations are the frame's path keys; each is refreshed into the frame's cache.
     */
    @Override
    public void refreshSelectively(@NotNull RefreshableCache frame, @NotNull Set locations, @NotNull RefreshType type, boolean force) {
        final Set entries = new HashSet();
        for (Object location : locations) {
            final PathKey key = (PathKey) location;
            entries.add(new RefreshEntry(key.getPath(), key.getRevision()));
        }
        final CacheBinding binding = new CacheBinding(frame, entries);
        final RefreshType effectiveType = offlineMode.isOffline() ? RefreshType.LOAD_ONLY : type;
        final boolean interactive = effectiveType == RefreshType.MANUAL_UPDATE || effectiveType == RefreshType.FORCED_UPDATE;
        final RefreshRequest request = new RefreshRequest() {
            @Override
            @NotNull
            public RefreshType getType() {
                return effectiveType;
            }

            @Override
            public boolean isInteractive() {
                return interactive;
            }
        };
        scheduler.scheduleRefresh(List.of(binding), request, binding.getEntries());
    }

    @Override
    @NotNull
    public OfflineMode getPreferences() {
        return offlineMode;
    }
}
