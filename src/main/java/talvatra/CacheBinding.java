package talvatra;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class CacheBinding {

  private final RefreshableCache cache;
  private final Set entries;

  /**
   * Copies each given RefreshEntry into a new one. Callers must look entries up through getEntries,
   * because fresh instances never match by identity.
   */
  CacheBinding(RefreshableCache cache, Set entries) {
    this.cache = cache;
    this.entries = new HashSet();
    for (Iterator i = entries.iterator(); i.hasNext();) {
      RefreshEntry item = (RefreshEntry) i.next();
      this.entries.add(new RefreshEntry(item.getEntry(), item.getTarget()));
    }
  }

  public RefreshableCache getCache() {
    return cache;
  }

  public Set getEntries() {
    return entries;
  }

}
