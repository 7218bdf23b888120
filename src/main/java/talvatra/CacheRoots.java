/*
 * Holds the set of root paths the cache covers, loads it from the "cacheRoots" list in the given
 * store, and answers whether a path lies under any root. setRoots replaces the in-memory set and
 * writes the list back through the store. defaultRoots remembers whether that setting was absent
 * when the object was built.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class CacheRoots extends BaseCache implements PathFilter {
  public static CacheRoots create(final Path homeDir, final CacheStore store) {
    return new CacheRoots(homeDir.resolve("statuscache.yml"), store);
  }

  private final PathSet2 rootSet;
  private final boolean defaultRoots;

  private CacheRoots(final Path file, final CacheStore store) {
    super(file, store, new HashSet<>());

    rootSet = new PathSet2();

    // This is computed once and never updated by setRoots, so it keeps reporting whether the
    // setting was missing at construction.
    defaultRoots = this.store.getString("cacheRoots", null) == null;

    for (final String root : (Set<String>) SettingsAccess.readList("cacheRoots", new LinkedHashSet<String>(), this.store)) {
      rootSet.add(RepoPath.fromString(root));
    }
  }

  /** Tests whether the path lies below one of the cache roots. */
  @Override
  public boolean accepts(final RepoPath path) {
    // The first matching root ends the scan, and an empty root set accepts no path.
    for (final RepoPath root : (Iterable<RepoPath>) rootSet) {
      if (root.isAncestorOf(path, true)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns a new unmodifiable snapshot of the roots' string forms, so later calls to setRoots do
   * not change it and its order is unspecified.
   */
  public synchronized Set getRoots() {
    final Set result = new HashSet();

    for (final RepoPath root : (Iterable<RepoPath>) rootSet) {
      result.add(root.getPath());
    }

    return Collections.unmodifiableSet(result);
  }

  /**
   * Every element must be a String. The in-memory set is rebuilt before the store write is
   * requested.
   */
  public synchronized void setRoots(final Set roots) {
    rootSet.clear();

    for (final String root : (Set<String>) roots) {
      rootSet.add(RepoPath.fromString(root));
    }

    ((WritableSettings) store).update(() -> {
      final ArrayList list = new ArrayList(roots);

      // Sorting by natural string order writes the same list for the same roots, whatever order
      // the caller's set iterates in.
      Collections.sort(list);

      SettingsAccess.writeList("cacheRoots", list, store);

      return null;
    });
  }

  public boolean isDefaultRoots() {
    return defaultRoots;
  }
}
