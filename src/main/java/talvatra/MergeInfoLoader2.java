/*
 * Runs a pool of MergeInfoFetcher threads that compute per-revision merge info changes, and hands
 * the results to a CacheWriter, starting from the highest revision held. Callers run
 * startFetchers, feed revisions through addRevision, then call awaitFetchers, which closes the
 * queue, waits for every worker to finish and rethrows a recorded fetch error. pendingRevisions is
 * the work queue, and its monitor guards closed. results maps each queued revision to null until a
 * fetcher stores its result. The static combine method computes merge info differences between two
 * path-keyed maps, resolving inherited entries through findInherited.
 */
package talvatra;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Mergeinfo;
import org.apache.subversion.javahl.types.RevisionRangeList;
import org.jetbrains.annotations.Nullable;

public class MergeInfoLoader2 {
  /**
   * The worker count comes from the preference logcache.mergeInfoThreads, with a default of 5; a
   * value that cannot be parsed keeps 5.
   */
  private static final int mergeInfoThreads;
  private final List pendingRevisions;
  private final List fetchers;
  private final RepositoryFactory sessionFactory;
  private final SvnUrl repository;
  private final CacheWriter cacheWriter;
  private final boolean fetchAllRevisions;
  private final Logger2 logger;
  private final Map results;
  /**
   * Set once no more revisions will come or a fetcher has failed; it is written under the
   * pendingRevisions monitor.
   */
  private boolean closed;
  /**
   * Written by a failing fetcher thread and read by awaitFetchers after the fetcher list has
   * emptied.
   */
  private SubversionException fetchError;

  static {
    int threads = 5;
    try
    {
      threads = Integer.parseInt(Preferences.getString("logcache.mergeInfoThreads", String.valueOf(threads)));
    }
    catch (NumberFormatException ignored) {
    }

    mergeInfoThreads = threads;
  }

  public static Map combine(Map left, Map right) throws ClientException {
    final Map result = new HashMap();
    // Starts as right's keys; removing those that are also in left leaves only the keys unique to
    // right for the second pass.
    final Set leftKeys = new HashSet(right.keySet());

    for (Iterator iterator = left.keySet().iterator(); iterator.hasNext();) {
      final String key = (String)iterator.next();
      leftKeys.remove(key);
      // For each key, left minus right, with both sides resolved through inherited parent entries;
      // null results are left out.
      final Mergeinfo subtracted = subtract(key, left, right);
      if (subtracted != null) {
        result.put(key, subtracted);
      }
    }
    for (Iterator iterator = leftKeys.iterator(); iterator.hasNext();) {
      final String key = (String)iterator.next();
      final Mergeinfo subtracted = subtract(key, left, right);
      if (subtracted != null) {
        result.put(key, subtracted);
      }
    }

    return result;
  }

  @Nullable
  private static Mergeinfo subtract(final String path, final Map left, final Map right) throws ClientException {
    final Mergeinfo cachedLeftMergeinfo = findInherited(left, path);
    final Mergeinfo cachedRightMergeinfo = findInherited(right, path);
    // If right has nothing for the path, left's info is kept whole; if left has nothing, the null
    // result drops the key.
    if (cachedRightMergeinfo == null || cachedLeftMergeinfo == null) {
      return cachedLeftMergeinfo;
    }

    final Mergeinfo result = new Mergeinfo();
    final Set paths = cachedLeftMergeinfo.getPaths();
    for (Iterator iterator1 = paths.iterator(); iterator1.hasNext();) {
      final String path1 = (String)iterator1.next();
      final RevisionRangeList revs = cachedLeftMergeinfo.getRevisionRangeList(path1);
      final RevisionRangeList revsToRemove = cachedRightMergeinfo.getPaths().contains(path1) ? cachedRightMergeinfo.getRevisionRangeList(path1) : null;
      if (revsToRemove == null || revsToRemove.getRanges().isEmpty()) {
        result.addRevisions(path1, revs);
      }
      else {
        // Removes right's ranges for the same source path from left's; for example, ranges 1-10
        // minus 4-6 leave 1-3 and 7-10, and an empty remainder omits the path.
        final RevisionRangeList newRevisions = revs.remove(revsToRemove, true);
        if (!newRevisions.getRanges().isEmpty()) {
          result.addRevisions(path1, newRevisions);
        }
      }
    }
    // Null when nothing remains, so combine leaves the key out.
    return result.getPaths().isEmpty() ? null : result;
  }

  @Nullable
  private static Mergeinfo findInherited(Map path2Mergeinfo, String path) {
    Mergeinfo mergeinfo = null;
    // Walks up the path until an entry with mergeinfo is found, collecting the skipped segments.
    // We start with
    // path = "rover/cache"

    // Then we:
    // path = "rover"
    // relPath = "cache/"
    String relPath = "";
    // Stops at the first path present in the map; if none matches before the path becomes empty,
    // mergeinfo stays null and null is returned.
    while (path.length() > 0) {
      mergeinfo = (Mergeinfo)path2Mergeinfo.get(path);
      if (mergeinfo != null) {
        break;
      }
      relPath = RepoPaths.join(RepoPaths.parentOf(path), relPath);
      path = RepoPaths.baseName(path);
    }

    if (mergeinfo != null && relPath.length() != 0) {
      // relPath ends with a slash and has none at the beginning
      Preconditions.check(relPath.endsWith("/") && !relPath.startsWith("/"));
      relPath = relPath.substring(0, relPath.length() - 1);
      // The info found belongs to an ancestor, so each source URL gets the skipped segments
      // appended to describe this path.
      mergeinfo = MergeInfoRebaser.rebase(relPath, mergeinfo);
    }
    return mergeinfo;
  }

  public MergeInfoLoader2(final RepositoryFactory repositoryFactory,
                          final SvnUrl repository,
                          final CacheWriter cacheWriter,
                          final LogCacheContext context,
                          final boolean fetchAllRevisions) {
    this.sessionFactory = repositoryFactory;
    this.repository = repository;
    this.cacheWriter = cacheWriter;
    this.fetchAllRevisions = fetchAllRevisions;
    logger = context.createLogger("logcache");
    pendingRevisions = new ArrayList();
    fetchers = new ArrayList();
    results = new HashMap();
  }

  @Nullable
  public Long takeRevision() {
    synchronized (pendingRevisions) {
      // Waits until work arrives or the loader is closed; interrupts are ignored and the wait
      // resumes.
      while (pendingRevisions.isEmpty() && !closed) {
        try {
          pendingRevisions.wait();
        }
        catch (InterruptedException ignored) {
        }
      }

      // Revisions still queued at close are handed out first; null is returned only once the queue
      // is empty, and that null ends the fetcher.
      if (pendingRevisions.isEmpty() && closed) {
        return null;
      }
      Preconditions.check(!pendingRevisions.isEmpty());
      final Long revision = (Long)pendingRevisions.remove(0);
      return revision;
    }
  }

  public void awaitFetchers() throws SubversionException {
    synchronized (pendingRevisions) {
      // Wakes every waiting fetcher so each one drains the queue and then receives null.
      closed = true;
      pendingRevisions.notifyAll();
    }

    synchronized (fetchers) {
      while (!fetchers.isEmpty()) {
        try {
          fetchers.wait();
        }
        catch (InterruptedException e) {
        }
      }
    }

    // Reached only after all fetchers have removed themselves from the list.
    if (fetchError != null) {
      throw fetchError;
    }
  }

  public void addRevision(final LogRevision revision) {
    // Only complete revisions are queried unless all of them are requested; the others get an
    // empty result at once, which still takes part in the ordered write-out.
    if (revision.isComplete() || fetchAllRevisions) {
      enqueue(revision.getRevision());
    }
    else {
      storeResult(revision.getRevision(), new MergeInfoResult(new HashMap(), new HashMap()));
    }
  }

  public void startFetchers() {
    // start fetchers
    Preconditions.check(fetchers.isEmpty());
    Preconditions.check(!closed);
    for (int i = 0; i < mergeInfoThreads; i++) {
      // Each fetcher opens its own repository session.
      final Thread fetcher = new MergeInfoFetcher(this, repository, sessionFactory.openRepository(repository), i, logger);
      fetcher.start();
      fetchers.add(fetcher);
    }
  }

  public void fetcherFinished(final MergeInfoFetcher fetcher, final SubversionException error) {
    // A failure closes the queue, so waiting fetchers wake and end once it is empty.
    if (error != null) {
      fetchError = error;
      synchronized (pendingRevisions) {
        closed = true;
        pendingRevisions.notifyAll();
      }
    }
    synchronized (fetchers) {
      // notifyAll wakes awaitFetchers so it checks again whether all workers are gone.
      Preconditions.check(fetchers.remove(fetcher));
      fetchers.notifyAll();
    }
  }

  public void storeResult(long revision, final MergeInfoResult mergeinfos) {
    synchronized (results) {
      results.put(revision, mergeinfos);

      try {
        while (true) {
          final Long maxRevision = MergeInfoLoader2.maxKey(results);
          if (maxRevision == null) {
            break;
          }

          final MergeInfoResult rev2minfo = (MergeInfoResult) results.get(maxRevision);

          if (rev2minfo == null ||
              !rev2minfo.getAdded().isEmpty() || !rev2minfo.getRemoved().isEmpty()) {
            logger.debug(" Maximum revision is " + maxRevision + " (" + results.size() + ")");
          }

          // The highest revision is still loading, so finished lower results wait in the map; for
          // example, with 12 loading and 11 stored, nothing is written, and once 12 arrives, 12
          // and then 11 are written.
          if (rev2minfo == null) {
            break;
          }

          cacheWriter.write(maxRevision, rev2minfo);

          results.remove(maxRevision);
        }
      }
      catch (IOException io) {
        // An IOException from the writer is rethrown unchecked, and the result that failed to
        // write stays in the map.
        throw new CacheException(io);
      }
    }
  }

  private void enqueue(long revision) {
    synchronized (pendingRevisions) {
      pendingRevisions.add(revision);

      // mark as loading
      synchronized (results) {
        // The null placeholder holds back the write-out of lower revisions until this one is
        // stored; the lock order is pendingRevisions, then results.
        results.put(revision, null);
      }

      // One waiting fetcher is woken for each queued revision.
      pendingRevisions.notify();
    }
  }

  @Nullable
  private static Long maxKey(Map revisions) {
    // -1 serves as the empty marker, so a null return means no revisions are held.
    long result = -1;
    for (Iterator iterator = revisions.keySet().iterator(); iterator.hasNext();) {
      final Long revision = (Long) iterator.next();
      result = Math.max(result, revision);
    }
    return result == -1 ? null : result;
  }
}
