/*
 * Keeps the added and removed path keys from the latest scan, plus the set of target paths those
 * keys touch, with every method synchronized on the instance. Subclasses swap in new sets through
 * replaceSets and read them back through getAdded and getAllChanges. Both readers report nothing
 * while transactions are disabled in the scan settings.
 */
package talvatra;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class ChangeTracker implements KeyProvider {
  private final Set/*<ResolvedTarget>*/ paths = new HashSet();
  private final ScanSettings state;
  private final Set/*<PathKey>*/ added;
  private final Set/*<PathKey>*/ removed;

  protected ChangeTracker(final ScanSettings state) {
    this.state = state;
    this.added = new HashSet();
    this.removed = new HashSet();
  }

  @Override
  public final synchronized Set/*<ResolvedTarget>*/ getKeys() {
    // Returns a copy, so callers can iterate over it without holding the lock.
    return new HashSet(this.paths);
  }

  protected final synchronized Set getAllChanges() {
    // With transactions disabled the sets are still recorded, but no changes are reported.
    if (this.state.isDisableTransactions()) {
      return Collections.emptySet();
    }
    else {
      final Set res = new HashSet();
      res.addAll(this.added);
      res.addAll(this.removed);
      return res;
    }
  }

  protected final synchronized Set getAdded() {
    if (this.state.isDisableTransactions()) {
      return Collections.emptySet();
    }
    else {
      return Collections.unmodifiableSet(new HashSet(this.added));
    }
  }

  /**
   * Rebuilds paths from the union of both new sets. Returns true only when that union differs from
   * the old union; for example, moving a key from added to removed alone returns false.
   */
  protected final synchronized boolean replaceSets(final Set addedNow, final Set removedNow) {
    final Set old = new HashSet();
    old.addAll(this.removed);
    old.addAll(this.added);
    final Set n = new HashSet();
    n.addAll(removedNow);
    n.addAll(addedNow);
    this.added.clear();
    this.added.addAll(addedNow);
    this.removed.clear();
    this.removed.addAll(removedNow);
    this.paths.clear();

    for (Object attr : n) {
      final PathKey k = (PathKey)attr;
      this.paths.add(k.getPath());
    }

    return !old.containsAll(n) || !n.containsAll(old);
  }
}
