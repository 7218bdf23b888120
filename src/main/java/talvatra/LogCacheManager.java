/*
 * Coordinates loading the revision log for the chooser. It holds the current request, path and
 * location mapping, turns them into background tasks, and receives their results through the
 * shared LogEntryBuffer. submit cancels every earlier task before starting a new one. Together
 * with CacheTaskListener.onDone, it brackets a busy period with one onReloadStart and one
 * onReloadEnd on the view's thread. The updating flag doubles as the stop-on-copy setting: it
 * limits the log to the current copy's history and makes the buffer stop listing at the first
 * change.
 */
package talvatra;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LogCacheManager {
    /**
     * Listeners of tasks not yet done. The set is guarded by this manager's monitor and emptied by
     * CacheTaskListener.onDone.
     */
    final Set pendingRequests;
    private final SvnEnvironmentFactory repositoryContext;
    private final ActionContext2 actionContext;
    private final LogCacheStore2 logCacheStore;
    final RevisionSelectionListener2 cacheFactory;
    private final LogEntryBuffer buffer;
    private final Executor executor;
    final LogCacheView view;
    private final ProgressHandler taskMonitor;
    PegRevision currentRequest;
    private SvnUrl currentPath;
    private LocationMapping currentRevision;
    private boolean updating;

    public LogCacheManager(SvnEnvironmentFactory repositoryContext, Executor executor, LogCacheStore2 logCacheStore, @NotNull ActionContext2 actionContext, RevisionSelectionListener2 cacheFactory, LogCacheView view, LogEntryBuffer buffer, ProgressHandler taskMonitor) {
        if (actionContext == null) {
            throwNullArgument(0);
        }

        this.pendingRequests = new HashSet();
        this.executor = executor;
        this.view = view;
        this.repositoryContext = repositoryContext;
        this.actionContext = actionContext;
        this.logCacheStore = logCacheStore;
        this.cacheFactory = cacheFactory;
        this.buffer = buffer;
        this.taskMonitor = taskMonitor;
    }

    public void setUpdating(boolean updating) {
        synchronized(this) {
            this.updating = updating;
            ApplicationContext.runLater(() -> {
                this.view.setUpdating(updating);
            }, this.view);
        }

        // Switching updating on only narrows what the buffer shows. Switching it off reloads
        // incrementally, but only when a request exists and the buffer has not finished a full
        // pass without stop-on-copy.
        this.buffer.setStopAtFirstChange(updating);
        PegRevision request;
        synchronized(this) {
            if (updating || this.buffer.isFinished()) {
                return;
            }

            request = this.currentRequest;
        }

        if (request != null) {
            this.reload(false);
        }

    }

    public void setRequest(@NotNull PegRevision request, SvnUrl path, LocationMapping revision, @Nullable List entries) {
        if (request == null) {
            throwNullArgument(1);
        }

        // A new request or path invalidates the buffered entries and every running task, and
        // resets to updating mode, so each new location first loads only its current copy history.
        if (!Objects.equals(request, this.currentRequest) || !Objects.equals(path, this.currentPath)) {
            this.buffer.clear();
            this.cancelAll();
            synchronized(this) {
                this.updating = true;
            }
        }

        // Entries handed in replace the buffer contents even when the request is unchanged.
        if (entries != null) {
            this.buffer.setEntries(entries);
        }

        synchronized(this) {
            this.currentRequest = request;
            this.currentPath = path;
            this.currentRevision = revision;
            this.view.setUpdating(this.updating);
            this.buffer.setStopAtFirstChange(this.updating);
        }
    }

    public void update(PegRevision request) {
        SvnContext context = this.repositoryContext.createSvnEnvironment();
        // The location mapping's root, when present, takes precedence over the current path as the
        // part of the cache to update.
        SvnUrl path = this.currentRevision != null ? this.currentRevision.getRoot() : this.currentPath;
        BackgroundRunner.run(new UpdateLogCacheTask(request.getUrl(), path, context, this.logCacheStore, this.actionContext), this.executor, "Updating Log Cache", false, true, this.taskMonitor, this.actionContext);
    }

    public void reload(boolean full) {
        // Throws when no request has been set.
        Preconditions.checkNotNull(this.currentRequest);
        Long newestRevision = null;
        // Incremental mode passes the highest buffered revision as the log's start revision; for
        // example, a buffer holding 120, 118 and 97 gives 120. A full reload or an empty buffer
        // leaves it null, so the log starts at the peg revision.
        if (!full) {
            for (CachedLogEntry entry : (Collection<CachedLogEntry>) this.buffer.getEntries()) {
                if (newestRevision == null) {
                    newestRevision = entry.getLogEntry().getRevisionNumber();
                    continue;
                }
                newestRevision = Math.max(newestRevision, entry.getLogEntry().getRevisionNumber());
            }
        }

        SvnContext context = this.repositoryContext.createSvnEnvironment();
        this.submit(new RevisionLogTask(this.currentRequest, this.currentPath, newestRevision, this.updating, context, this.actionContext, this.buffer, this.currentRevision, this.logCacheStore, this.cacheFactory));
    }

    public void startIfReady() {
        synchronized(this) {
            // Nothing starts until both a selection listener and a request exist.
            if (this.cacheFactory == null || this.currentRequest == null) {
                return;
            }
        }

        SvnContext context = this.repositoryContext.createSvnEnvironment();
        this.submit(new ReloadTask(this, context, this.actionContext));
    }

    public void cancelAll() {
        synchronized(this) {
            // Only marks the listeners cancelled; they leave pendingRequests when their task
            // reports done.
            for (CacheTaskListener listener : (Set<CacheTaskListener>) this.pendingRequests) {
                listener.cancel();
            }
        }
    }

    private void submit(StatusTask task) {
        CacheTaskListener listener = new CacheTaskListener(this);
        synchronized(this) {
            // Only the first task of a busy period announces the start, because later submissions
            // find the set non-empty.
            if (this.pendingRequests.isEmpty()) {
                ApplicationContext.runLater(() -> {
                    this.view.onReloadStart();
                }, this.view);
            }

            // Earlier tasks are cancelled, so only the newest submission runs uncancelled.
            for (CacheTaskListener previous : (Set<CacheTaskListener>) this.pendingRequests) {
                previous.cancel();
            }

            this.pendingRequests.add(listener);
        }

        this.executor.execute(new TaskRunnable(task, ErrorHandler.NONE, listener, this.taskMonitor));
    }

    /**
     * Reports the parameter position within the calling method. Index 0 comes from the constructor
     * and names actionContext at position 3; index 1 comes from setRequest and names request at
     * position 0.
     */
    private static void throwNullArgument(int index) {
        Object[] arguments = new Object[1];
        switch (index) {
            case 1:
                arguments[0] = "0";
                break;
            default:
                arguments[0] = "3";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", arguments);
        throw new IllegalArgumentException(message);
    }
}
