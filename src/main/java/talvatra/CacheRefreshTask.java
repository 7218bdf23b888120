/*
 * Refreshes one log cache for a batch of RefreshEntry items and hands the results to the
 * RefreshableCache instances bound to them. run may first update the cache from the repository. It
 * then groups the entries by cached location, reads the log for each group and stamps every target
 * with one shared time. The per-cache results are applied later through
 * ApplicationContext.runLater. The finally block reports the batch through onRefreshFailed, with a
 * null throwable unless a non-authentication SubversionException was caught, and an authentication
 * failure sets the shared CancelFlag.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CacheRefreshTask implements Runnable {
  private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.transaction.refresh");

  private final CredentialsProvider cacheRefreshRunner;
  private final RefreshRequest refreshType;
  private final RefreshListener listener;
  private final LogCache cache;
  final List entries;
  /**
   * Maps each RefreshEntry instance to its CacheBinding. RefreshEntry keeps identity equality, so
   * the entries list must hold the same instances that are used as keys here.
   */
  private final Map revisions;
  private final CancelFlag cancelFlag;

  public CacheRefreshTask(LogCache cache,
                          List entries,
                          Map revisions,
                          @NotNull RefreshRequest refreshType,
                          RefreshListener listener,
                          @NotNull CredentialsProvider cacheRefreshRunner, CancelFlag cancelFlag) {
    this.cacheRefreshRunner = cacheRefreshRunner;
    this.refreshType = refreshType;
    this.listener = listener;
    this.cache = cache;
    this.entries = entries;
    this.revisions = revisions;
    this.cancelFlag = cancelFlag;

  }

  public void run() {
    // This runs before the try, so an entry with no binding throws from checkNotNull without
    // reaching the finally block or the listener.
    final ArrayList bindings = collectCacheBindings(entries, revisions);
    SubversionException error = null;
    try {
      boolean cancelled = cancelFlag.isCancelled();
      boolean update = !cancelled && refreshType.getType() != RefreshType.LOAD_ONLY;
      final String cachePath = cache.getPath();

      LOG.info("Starting to process " + cachePath + " (update=" + update + ";authCancelled=" + cancelled + ")");

      List entryUrls = new ArrayList();
      Map sets = new HashMap();
      for (Iterator it = entries.iterator(); it.hasNext();) {
        RefreshEntry kp = (RefreshEntry) it.next();
        ResolvedTarget entry = kp.getEntry();
        SvnUrl targetURL = entry.getFile();

        SvnUrl url = cache.getCachedLocation(targetURL);
        Preconditions.checkNotNull(url);

        // One URL is added per entry, so entryUrls can list a shared location several times while
        // sets holds each group once.
        entryUrls.add(url);
        List group = (List) sets.get(url);
        if (group == null) {
          group = new ArrayList();
          sets.put(url, group);
        }
        group.add(kp);
      }

      if (update) {
        // The update runs only against the first entry's cached location, so entries must not be
        // empty. Its result becomes error, which is null on success and on an authentication
        // cancel.
        error = runUpdate((SvnUrl) entryUrls.get(0), cache, bindings, listener, new CancelAdapter(listener));
      }

      Map branchToEntries = refreshGroups(entryUrls, revisions, listener, cache, sets, entries);

      // The revisions map is computed on this thread, and only the applying of results moves into
      // the later runnable. A bound cache that got no timestamps still receives applyUpdates with
      // an empty map.
      final Map families = collectRevisions(entries, cache);
      ApplicationContext.runLater(() -> {
        for (Iterator i = bindings.iterator(); i.hasNext();) {
          RefreshableCache ku = (RefreshableCache) i.next();
          Map updates = (Map) branchToEntries.get(ku);
          if (updates == null) updates = Collections.emptyMap();
          ku.applyUpdates(updates, families);
        }
      });

      LOG.info("Finished processing " + cachePath + " (update=" + update + ")");
    } catch (SubversionException e) {
      // An authentication failure, or any failure once the flag is already set, counts as a
      // cancel. It returns without setting error, so the finally block reports a null throwable.
      if (RefreshTask2.handleAuthError(e, cancelFlag)) {
        LOG.warn("Authentication cancelled: " + e.getMessage());
        return;
      }

      LOG.error(e.getMessage(), e);
      error = e;
    } finally {
      listener.onRefreshFailed(entries, error);
    }
  }

  public LogCache getCache() {
    return cache;
  }

  /**
   * Runs the repository update for the batch and builds the context lazily. The repository goes to
   * the auth provider only while the flag is clear and the request is interactive. Other failures
   * propagate to run's catch, and the provider is disposed in every case.
   */
  @Nullable
  private SubversionException runUpdate(SvnUrl url, LogCache cache, List entryData, RefreshListener listener, CancelToken cancelToken) throws SubversionException {
    LazyEntryInfoProvider ja = new LazyEntryInfoProvider(() -> {
      ActionContext2 repository = !cancelFlag.isCancelled() && refreshType.isInteractive() ? ((RefreshableCache) entryData.get(0)).getRepository() : null;
      return createContext(SvnLogger.getInstance(), repository);
    });

    try {
      listener.onRevisionUpdated(entries, null, true);

      try {
        cache.update(url, ja, new ListenerCallbackAdapter(this, listener, cancelToken));
        return null;

      } catch (SubversionException e) {
        if (RefreshTask2.handleAuthError(e, cancelFlag)) {
          LOG.warn("Authentication cancelled: " + e.getMessage());
          return null;
        }

        throw e;
      }
    } finally {
      ja.dispose();
    }
  }

  @NotNull
  private SvnContext createContext(SvnLogger logger, @Nullable ActionContext2 repository) {
    SvnOperationContext result = SvnOperationContext.create(ClientSettings.create(), cacheRefreshRunner.createAuthProvider(cancelFlag, repository), null, cacheRefreshRunner.getOfflineMode());
    return result;
  }

  /**
   * Finds one URL above every entry's file. The first file is taken as is, and each later file is
   * made relative to its cached root. The common path is then appended to the running result's
   * root: with root /repo, the files /repo/a/b and /repo/a/c give a/b and a/c, common path a,
   * result /repo/a. A file not below its root throws CacheException, and an empty list returns
   * null.
   */
  @Nullable
  private static SvnUrl commonAncestor(List keysPlus, LogCache cache) {
    SvnUrl result = null;
    for (Iterator it = keysPlus.iterator(); it.hasNext();) {
      TimedEntry kt = (TimedEntry) it.next();
      ResolvedTarget entry = kt.getEntry().getEntry();
      SvnUrl targetURL = entry.getFile();

      if (result == null) {
        result = targetURL;
      } else {
        SvnUrl oldRoot = cache.getCachedRootLocation(result);
        FileKey first = result.getRelativePathTo(oldRoot);
        if (first == null) {
          throw new CacheException(result + " is not below " + oldRoot);
        }

        SvnUrl newRoot = cache.getCachedRootLocation(targetURL);
        FileKey second = targetURL.getRelativePathTo(newRoot);
        if (second == null) {
          throw new CacheException(targetURL + " is not below " + newRoot);
        }

        FileKey common = PathUtil.commonAncestor(first, second);
        result = oldRoot.appendPath(common);
      }

    }
    return result;
  }

  private static ArrayList collectCacheBindings(List entryData, Map bindings) {
    LinkedHashSet result = new LinkedHashSet();
    for (Iterator i = entryData.iterator(); i.hasNext();) {
      RefreshEntry kp = (RefreshEntry) i.next();
      CacheBinding binding = (CacheBinding) bindings.get(kp);
      Preconditions.checkNotNull(binding);
      result.add(binding.getCache());
    }
    return new ArrayList(result);
  }

  /**
   * Reads the log of the group at each URL in entryUrls. It collects, for each bound
   * RefreshableCache, a map from ResolvedTarget to timestamp. A URL listed twice is processed
   * again and rewrites the same keys.
   */
  private static Map refreshGroups(List entryUrls, Map bindings, RefreshListener listener, LogCache cache, Map entryGroups, List entries) {
    Map branchToEntries = new HashMap();
    long now = System.currentTimeMillis();
    for (Iterator i = entryUrls.iterator(); i.hasNext();) {
      SvnUrl url = (SvnUrl) i.next();

      Preconditions.checkNotNull(cache.getCachedLocation(url));

      List keys = (List) entryGroups.get(url);
      List keysPlus = new ArrayList();

      for (Iterator it = keys.iterator(); it.hasNext();) {
        RefreshEntry kp = (RefreshEntry) it.next();
        keysPlus.add(new TimedEntry(kp, now));
      }

      refreshGroup(cache, keysPlus, listener, entries);

      for (Iterator it = keysPlus.iterator(); it.hasNext();) {
        TimedEntry kf = (TimedEntry) it.next();
        RefreshEntry kp = kf.getEntry();
        CacheBinding binding = (CacheBinding) bindings.get(kp);
        RefreshableCache ku = binding.getCache();

        Map map = (Map) branchToEntries.get(ku);
        if (map == null) {
          map = new HashMap();
          branchToEntries.put(ku, map);
        }
        map.put(kp.getEntry(), kf.getTimestamp());
      }
    }
    return branchToEntries;
  }

  /**
   * Reads the log of the group's common ancestor into a LogEntryCollector rooted at the cached
   * root. A latest revision of -1 returns early without a listener call. A CacheAbortException
   * during the read is swallowed, keeping whatever was collected.
   */
  private static void refreshGroup(LogCache cache, List keysPlus, RefreshListener listener, List entries)
  {
    SvnUrl url = commonAncestor(keysPlus, cache);
    SvnUrl root = cache.getCachedRootLocation(url);
    Preconditions.checkNotNull(root);
    Preconditions.checkNotNull(cache.getCachedLocation(url));

    LogEntryCollector collector = new LogEntryCollector(keysPlus, root);

    long latestRevision = cache.getLatestRevision();
    if (latestRevision == -1) return;

    try {
      listener.onRevisionUpdated(entries, null, false);

      cache.logRange(url, new String[]{"/"}, latestRevision, 0, true, true, 0, collector, false, new ListRefreshCallback(listener, entries));
    } catch (CacheAbortException iae) {
      // ignored
    }
  }

  private static Map collectRevisions(List entries, LogCache cache) {
    Map map = new HashMap();
    for (Iterator it = entries.iterator(); it.hasNext();) {
      RefreshEntry kp = (RefreshEntry) it.next();
      ResolvedTarget entry = kp.getEntry();
      map.put(entry, cache.getCachedLocation(entry.getFile()));
    }
    return map;
  }

}
