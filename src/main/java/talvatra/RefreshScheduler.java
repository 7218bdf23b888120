/*
 * Routes refresh requests onto named RunnableQueue instances that share one Executor, all guarded
 * by the TransactionManager monitor. scheduleRefresh queues a RefreshTask2 on the main queue. That
 * task calls back into scheduleCacheRefresh, which queues a CacheRefreshTask per log cache. The
 * task goes on that cache's own queue or, for LOAD_ONLY requests or once the flag is set, on the
 * shared query queue. The same CancelFlag is passed to every task.
 */
package talvatra;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public class RefreshScheduler {
  private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.transaction.refresh");

  private final RunnableQueue mainQueue;
  private final RunnableQueue queryQueue;
  @NotNull
  private final Executor executor;
  /**
   * Keyed by LogCache, these queues are created on the first updating request and never removed,
   * and they are read and written only while holding lock.
   */
  private final Map cacheQueues;

  private final RefreshListener listener;
  private final CredentialsProvider cacheRefreshRunner;
  private final LogCacheStore2 session;
  private final TransactionManager lock;
  private final CancelFlag cancelFlag;

  public RefreshScheduler(LogCacheStore2 session,
                          TransactionManager lock,
                          RefreshListener listener,
                          CredentialsProvider cacheRefreshRunner,
                          @NotNull Executor executor) {
    this.session = session;
    this.lock = lock;

    mainQueue = new RunnableQueue(executor, null, "Transaction-Refresher (main)");
    queryQueue = new RunnableQueue(executor, null, "Transaction-Refresher (query)");

    this.executor = executor;
    cacheQueues = new HashMap();

    this.listener = listener;
    this.cacheRefreshRunner = cacheRefreshRunner;

    cancelFlag = new CancelFlag();
  }

  /**
   * Checks the main queue and each per-cache queue; the query queue is not consulted.
   */
  public boolean isIdle() {
    synchronized (lock) {
      if (!mainQueue.isIdle()) return false;
      for (Iterator i = cacheQueues.keySet().iterator(); i.hasNext();) {
        LogCache cache = (LogCache) i.next();
        RunnableQueue queue = (RunnableQueue) cacheQueues.get(cache);
        if (!queue.isIdle()) return false;
      }
      return true;
    }
  }

  public void scheduleRefresh(List boundEntries,
                              @NotNull RefreshRequest request,
                              Collection unboundEntries) {
    RefreshType type = request.getType();

    // Only manual and forced requests clear the flag, so after an authentication cancel the
    // automatic requests keep running without updates.
    if (type == RefreshType.FORCED_UPDATE || type == RefreshType.MANUAL_UPDATE) {
      LOG.warn("Enabling Transactions update again (refreshType=" + type + ")");
      cancelFlag.setCancelled(false);
    }

    synchronized (lock) {
      RefreshTask2 task = new RefreshTask2(boundEntries, unboundEntries, session, listener, cacheRefreshRunner, this, request, cancelFlag);
      mainQueue.enqueue(task);
    }
  }

  public void scheduleCacheRefresh(LogCache cache, List entries, Map index, RefreshRequest request) {
    synchronized (lock) {
      String path = cache.getPath();
      RunnableQueue queue;
      if (request.getType() == RefreshType.LOAD_ONLY || cancelFlag.isCancelled()) {
        queue = queryQueue;
      } else {
        queue = (RunnableQueue) cacheQueues.get(cache);
        if (queue == null) {
          queue = new RunnableQueue(executor, null, "Transaction-Refresher (" + path + ")");
          cacheQueues.put(cache, queue);
        }
      }

      // Drops tasks still waiting for this cache, so after the enqueue at most one refresh for it
      // is pending on the chosen queue.
      cancelQueuedRunnables(queue, cache);

      // The listener hears of the start before the task is queued, still under the lock.
      listener.onRefreshStarted(entries);

      queue.enqueue(new CacheRefreshTask(cache, entries, index, request, listener, cacheRefreshRunner, cancelFlag));
    }
  }

  private static void cancelQueuedRunnables(RunnableQueue queue, LogCache cache) {
    boolean wasDirty = false;
    for (Iterator i = queue.getQueued().iterator(); i.hasNext();) {
      CacheRefreshTask task = (CacheRefreshTask) i.next();
      if (task.getCache() == cache) {
        queue.remove(task);
        wasDirty = true;
      }
    }

    if (wasDirty) {
      LOG.info("Reconfigured runnable queue for cache " + cache.getPath() + ".");
    }
  }

}
