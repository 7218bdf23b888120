package talvatra;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Follows the refreshes of the watched locations in the background and counts the revisions the
 * user has not seen yet, so the tray can tell about them and the transactions frame mark them.
 */
public final class RevisionTrayNotifier implements RefreshableCache {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.transactionframe.notifier");

    @NotNull
    private final TransactionsFrameState state;
    @NotNull
    private final ActionContext2 frameAccess;
    @NotNull
    private final NodeIndex nodes;
    private Map revisions = new HashMap();
    private int pending;
    private final CacheUpdateCallback callback = new CacheUpdateCallback() {
        @Override
        public void onUpdate(final Map updated, final Map failed) {
            if (!failed.isEmpty()) {
                LOG.info("Refreshing " + failed.size() + " watched location(s) failed");
            }
        }

        @Override
        public boolean isDone() {
            return false;
        }
    };

    private RevisionTrayNotifier(@NotNull final TransactionsFrameState state, @NotNull final NodeIndex nodes, @NotNull final ActionContext2 frameAccess) {
        this.state = state;
        this.nodes = nodes;
        this.frameAccess = frameAccess;
    }

    /**
     * A notifier registered with the manager; null without a tray to notify in.
     *
     * @param frameAccess the transactions frame, created hidden when the notifier needs it
     */
    @Nullable
    public static RevisionTrayNotifier create(@Nullable final TrayHost tray, @NotNull final TransactionsFrameState state,
                                              @NotNull final MergeTrackingStore mergeTracking, @NotNull final NodeIndex nodes,
                                              @NotNull final TransactionManager manager, @NotNull final ProjectStartupSettings startup,
                                              @NotNull final ActionContext2 frameAccess) {
        if (tray == null) {
            return null;
        }
        final RevisionTrayNotifier notifier = new RevisionTrayNotifier(state, nodes, frameAccess);
        manager.addFrame(notifier, false);
        return notifier;
    }

    /**
     * Whether there are revisions the user has not seen.
     */
    public synchronized boolean hasPending() {
        return pending > 0;
    }

    /**
     * Marks the revisions of the last refresh as seen.
     */
    public synchronized void markSeen() {
        state.getSeenRevisions().markSeen(revisions);
        pending = 0;
    }

    @Override
    public Set getPaths() {
        final Set paths = new LinkedHashSet();
        for (Object location : state.getLocations().getLocations()) {
            paths.add(ResolvedTargetFactory.createResolvedPair((WatchedLocation) location, nodes, false));
        }
        return paths;
    }

    @Override
    public synchronized Set getRevisions() {
        return new LinkedHashSet(revisions.keySet());
    }

    /**
     * Counts the revisions of the watched locations that are not seen yet.
     *
     * @param updates the revisions ({@link LogEntry}) per location ({@link ResolvedTarget})
     */
    @Override
    public synchronized void applyUpdates(final Map updates, final Map revisions) {
        this.revisions = new HashMap(updates);
        int unseen = 0;
        for (Object entry : updates.entrySet()) {
            final ResolvedTarget target = (ResolvedTarget) ((Map.Entry) entry).getKey();
            for (Object revision : (Collection) ((Map.Entry) entry).getValue()) {
                if (!state.getSeenRevisions().isSeen(target.getFile(), ((LogEntry) revision).getRevision())) {
                    unseen++;
                }
            }
        }
        pending = unseen;
    }

    @Override
    public ActionContext2 getRepository() {
        return frameAccess;
    }

    @Override
    public CacheUpdateCallback getCallback() {
        return callback;
    }
}
