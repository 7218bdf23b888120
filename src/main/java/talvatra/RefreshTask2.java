/*
 * Opens the log cache for each bound entry and passes every cache that opened, with its entries,
 * to RefreshScheduler.scheduleCacheRefresh. run indexes entries to their CacheBinding, sorts them
 * by file URL and opens caches one entry at a time. It then schedules the caches in LogCacheOrder.
 * Entries left in otherEntries are reported in the finally block, each with its own exception or
 * together with a null throwable.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RefreshTask2 implements Runnable {
  private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.transaction.refresh");

  private final CredentialsProvider updateContext;
  private final ArrayList entries;
  private final ArrayList otherEntries;
  private final LogCacheStore2 cacheStore;
  private final RefreshListener listener;
  private final RefreshScheduler scheduler;
  private final RefreshRequest refreshType;
  private final CancelFlag cancelFlag;

  /**
   * Returns true when an exception counts as an authentication cancel. That is any exception once
   * the flag is set, or an auth failure, which also sets the flag. Callers then log a warning
   * instead of recording an error.
   */
  public static boolean handleAuthError(SubversionException exception, CancelFlag cancelFlag) {
    if (cancelFlag.isCancelled()) {
      return true;
    }

    if (CacheException.isAuthFailure(exception)) {
      if (!cancelFlag.setCancelled(true)) {
        LOG.debug("Authentication has been cancelled, stopping updating of caches.");
      }
      return true;
    }
    return false;
  }

  public RefreshTask2(List otherEntries, Collection boundEntries,
                      @NotNull LogCacheStore2 cacheStore,
                      RefreshListener listener,
                      @NotNull CredentialsProvider updateContext,
                      RefreshScheduler scheduler,
                      @NotNull RefreshRequest refreshType,
                      CancelFlag cancelFlag) {
    this.listener = listener;
    this.scheduler = scheduler;
    this.cacheStore = cacheStore;
    this.refreshType = refreshType;
    this.cancelFlag = cancelFlag;

    this.updateContext = updateContext;
    this.entries = new ArrayList(otherEntries);
    this.otherEntries = new ArrayList(boundEntries);
  }

  public void run() {
    Map exceptions = new HashMap();
    try {
      Map index = indexByEntry(entries);

      List sortedEntries = new ArrayList(index.keySet());
      LOG.info("Refreshing " + entries.size() + " entry sets with " + sortedEntries.size() + " entries.");

      // After this early return the finally block still reports every entry in otherEntries with a
      // null throwable, since no exception was recorded.
      if (entries.isEmpty()) return;

      SvnUrlComparator comparator = SvnUrlComparator.INSTANCE;
      Collections.sort(sortedEntries, (Comparator<RefreshEntry>) (kp1, kp2) -> comparator.compare(kp1.getEntry().getFile(), kp2.getEntry().getFile()));

      List updateEntries = new ArrayList();

      // Only a manual update with the flag clear marks entries for updating; every other request
      // just opens the caches.
      if (refreshType.getType() == RefreshType.MANUAL_UPDATE && !cancelFlag.isCancelled()) {
        for (RefreshEntry kp : (ArrayList<RefreshEntry>) otherEntries) {
          updateEntries.add(kp.getEntry());
        }
      }

      Map refreshedEntries = refreshEntries(sortedEntries, cacheStore, updateEntries, index, exceptions);

      List caches = Lists.sorted(refreshedEntries.keySet(), new LogCacheOrder());
      for (LogCache cache : (List<LogCache>) caches) {
        List group = (List) refreshedEntries.get(cache);
        // Entries handed to a CacheRefreshTask are removed so that the task, not this finally
        // block, reports them.
        otherEntries.removeAll(group);
        scheduler.scheduleCacheRefresh(cache, group, index, refreshType);
      }
    } finally {
      List succeeded = new ArrayList();

      for (RefreshEntry kp : (ArrayList<RefreshEntry>) otherEntries) {
        Exception error = (Exception) exceptions.get(kp);
        if (error != null) {
          listener.onRefreshFailed(Collections.singletonList(kp), error);
        } else {
          succeeded.add(kp);
        }
      }

      listener.onRefreshFailed(succeeded, null);
    }
  }

  /**
   * Opens a cache for each entry in sorted order and groups the entries by the LogCache returned.
   * A SubversionException skips the entry: an authentication cancel is only logged, and any other
   * is stored in exceptions under that entry. Entries whose cache did not open are skipped too.
   * Once the flag is set, later entries open without updating.
   */
  private Map refreshEntries(List sortedEntries, LogCacheStore2 cacheStore, Collection updateEntries, Map index, Map exceptions) {
    Map entryToLog = new HashMap();

    for (RefreshEntry kp : (List<RefreshEntry>) sortedEntries) {
      LogCache logCache;
      try {
        logCache = refreshEntry(cacheStore, kp, !cancelFlag.isCancelled() && updateEntries.contains(kp.getEntry()), index);
      } catch (SubversionException e) {
        if (handleAuthError(e, cancelFlag)) {
          LOG.warn("Authentication cancelled: " + e.getMessage());
        } else {
          LOG.error(e.getMessage(), e);
          exceptions.put(kp, e);
        }
        continue;
      }

      if (logCache == null) continue;

      List entriesForLog = (List) entryToLog.get(logCache);
      if (entriesForLog == null) {
        entriesForLog = new ArrayList();
        entryToLog.put(logCache, entriesForLog);
      }

      entriesForLog.add(kp);
    }

    return entryToLog;
  }

  /**
   * Opens a session using the entry's bound repository and asks the store for the log cache of the
   * entry's file, with update as the last two arguments. The repository is forwarded only for
   * interactive requests other than LOAD_ONLY. The session is disposed either way, and a null
   * service gives null.
   */
  @Nullable
  private LogCache refreshEntry(LogCacheStore2 cacheStore, RefreshEntry kp, boolean update,
                                Map index) throws SubversionException {
    ResolvedTarget subTreeEntry = kp.getEntry();

    CacheBinding cacheBinding = (CacheBinding) index.get(kp);
    ActionContext2 repository = cacheBinding.getCache().getRepository();
    
    SvnContext context = createContext(SvnLogger.getInstance(), repository);
    SvnSession connection = context.openSession();

    try {
      LogCacheService result = cacheStore.openLogCache(subTreeEntry.getFile(), subTreeEntry.getFile(),
              connection,
              refreshType.getType() != RefreshType.LOAD_ONLY && refreshType.isInteractive() ? repository : null,
              true, update, update);

      return result != null ? result.getCache() : null;
    } finally {
      connection.dispose();
    }
  }

  private SvnContext createContext(SvnLogger logger, ActionContext2 repository) {
    return SvnOperationContext.create(ClientSettings.create(), updateContext.createAuthProvider(cancelFlag, repository), null, updateContext.getOfflineMode());
  }
  
  /**
   * Maps every RefreshEntry held by each CacheBinding to that binding; lookups need these exact
   * instances, since CacheBinding copies its entries.
   */
  private static Map indexByEntry(Collection caches) {
    Map result = new HashMap();
    for (Iterator i = caches.iterator(); i.hasNext();) {
      CacheBinding binding = (CacheBinding) i.next();
      for (Iterator j = binding.getEntries().iterator(); j.hasNext();) {
        RefreshEntry kp = (RefreshEntry) j.next();
        result.put(kp, binding);
      }
    }
    return result;
  }

}
