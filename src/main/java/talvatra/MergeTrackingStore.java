/*
 * Records, per repository location, which revision ranges are known, persisting them through a
 * RepositoryRangeMap under the "knownRevisions" child of the cache's store. Each incoming SvnUrl
 * is first mapped to a repository location through the log cache, and that mapping is memoised in
 * resolvedLocations. recordRange and removeRange fire the registered listeners only when the range
 * set actually changed. isCovered reports whether a single revision lies inside a recorded range.
 */
package talvatra;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MergeTrackingStore extends BaseCache {
  public static MergeTrackingStore open(@NotNull Path path,
                                        CacheConfig cacheContext,
                                        @NotNull Set paths,
                                        @NotNull LogCacheStore2 cacheStore) {
    // The store's data lives in a transactions.yml file under the given directory.
    return new MergeTrackingStore(path.resolve("transactions.yml"), cacheContext, paths, cacheStore);
  }

  /**
   * Memo from a requested SvnUrl to the repository URL chosen for it; filled only by
   * resolveLocation.
   */
  private final Map resolvedLocations;
  private final ListenerList listeners;
  private final LogCacheStore2 client;
  private final RepositoryRangeMap rangeStore;

  private MergeTrackingStore(Path path, CacheConfig cacheContext, Set paths, LogCacheStore2 client) {
    super(path, cacheContext, paths);
    this.resolvedLocations = new LinkedHashMap();
    this.listeners = new ListenerList();
    this.client = client;
    rangeStore = new RepositoryRangeMap(store.getChild("knownRevisions"));
  }

  public void recordRange(SvnUrl location, long start, long end) {
    RevisionRangeSet ranges = rangesFor(location);
    if(ranges == null) {
      return;
    }

    // add returns false when the range was already covered, so no listener event is fired in that
    // case.
    if(ranges.add(start, end)) {
      synchronized(this.listeners) {
        this.listeners.fire(this);
      }
    }
  }

  public void removeRange(SvnUrl location, long start, long end) {
    RevisionRangeSet ranges = rangesFor(location);
    if(ranges == null) {
      return;
    }

    if (ranges.remove(start, end)) {
      synchronized (this.listeners) {
        this.listeners.fire(this);
      }
    }
  }

  public boolean isCovered(SvnUrl location, long revision) {
    // An unresolvable location yields null here and is reported as not covered.
    RevisionRangeSet set = rangesFor(location);
    if(set == null) {
      return false;
    }

    // A single revision is checked as the one-revision interval revision..revision.
    return set.contains(revision, revision);
  }

  public void addListener(OfflineListener listener) {
    synchronized(this.listeners) {
      listeners.add(listener);
    }
  }

  public void removeListener(OfflineListener listener) {
    synchronized(this.listeners) {
      listeners.remove(listener);
    }
  }

  @Nullable
  private RevisionRangeSet rangesFor(SvnUrl location) {
    SvnUrl repoLocation = (SvnUrl) resolvedLocations.get(location);
    if(repoLocation == null) {
      repoLocation = resolveLocation(location);
      if(repoLocation == null) {
        return null;
      }
    }

    // Creates and persists an empty range set the first time a repository location is used.
    return rangeStore.getOrCreate(repoLocation);
  }

  @Nullable
  private SvnUrl resolveLocation(SvnUrl location) {
    try {
      LogCache cache = client.openLogCache(location, null, null, null, false, false, false).getCache();
      // Without a log cache there is no repository location, and callers treat the location as
      // having no ranges.
      if(cache == null) {
        return null;
      }

      // prefer a location for which revision ranges are already known
      for(Object o : cache.getUrlEntries()) {
        SvnUrl repoLocation = (SvnUrl) o;
        if(rangeStore.find(repoLocation) != null) {
          resolvedLocations.put(location, repoLocation);
          return repoLocation;
        }
      }

      // When no entry has known ranges yet, the first URL entry of the log cache is used.
      SvnUrl repoLocation = (SvnUrl) cache.getUrlEntries().get(0);
      resolvedLocations.put(location, repoLocation);
      return repoLocation;
    } catch(SubversionException e) {
      // Subversion failures are rethrown wrapped in the unchecked CacheException2.
      throw new CacheException2(e);
    }
  }
}
