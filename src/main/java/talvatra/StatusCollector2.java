/*
 * Implements ActionProgress by turning each mark into a depth-tagged Entry in the RangeSet for the
 * target's working copy top. markAdded stores INFINITY, markRemoved stores EMPTY and markWithKind
 * stores the given depth. Collectors can be merged, and their entries read back per top.
 */
package talvatra;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gathers paths to refresh, with one RangeSet per working copy top as found by
 * RepoPath2.findTop.
 */
public final class StatusCollector2 implements ActionProgress {
  /**
   * Wraps handler in a NotifyHandler, so Subversion notifications become marks on it.
   */
  public static NotifyListener createNotifier(
      ActionProgress handler,
      SourceUrl infoSource,
      SvnContext options
  ) {
    return new NotifyHandler(handler, infoSource, options);
  }

private final Map entries = new HashMap<>();

@Override
public void markAdded(RepoPath2 target) {
    entryFor(target).add(new Entry(target.getPath(), Depth3.INFINITY));
  }

@Override
public void markRemoved(RepoPath2 target) {
    entryFor(target).add(new Entry(target.getPath(), Depth3.EMPTY));
  }

@Override
public void markWithKind(RepoPath2 target, Depth3 depth) {
    entryFor(target).add(new Entry(target.getPath(), depth));
  }

@Override
  public String toString() {
    return entries.toString();
  }

 public boolean isEmpty() {
    return entries.isEmpty();
  }

 /**
  * A copy of the working copy tops seen so far; changing it does not affect the collector.
  */
 public Set getPaths() {
    return new HashSet<>(entries.keySet());
  }

 /**
  * workingCopyRoot must be a root, or CacheException2 is thrown carrying its name and path. An
  * unseen root gets an empty RangeSet added, so isEmpty returns false afterwards.
  */
 public List getEntries(RepoPath2 workingCopyRoot) {
    if (!workingCopyRoot.isRoot()) {
      throw new CacheException2(workingCopyRoot.getName() + "\t" + workingCopyRoot.getPath());
    }
    return entryFor(workingCopyRoot).getEntries();
  }

 public void mergeFrom(final StatusCollector2 statusCollector) {
    for (RepoPath2 root : (Set<RepoPath2>) statusCollector.entries.keySet()) {
      RangeSet entries = (RangeSet) statusCollector.entries.get(root);
      entryFor(root).addAll(entries.getEntries());
    }
  }

 /**
  * Adds to any entries already held for that top rather than replacing them.
  */
 public void setEntries(final RepoPath2 workingCopy, final List entries) {
    entryFor(workingCopy).addAll(entries);
  }

 /**
  * The key is RepoPath2.findTop(target), so all targets under one top share a single RepoPath2 key
  * and RangeSet, created on first use.
  */
 private RangeSet entryFor(RepoPath2 target) {
    final RepoPath2 normalizedPath = RepoPath2.findTop(target);
    RangeSet result = (RangeSet) entries.get(normalizedPath);
    if (result == null) {
      result = new RangeSet();
      entries.put(normalizedPath, result);
    }
    return result;
  }

}
