/*
 * Base for cached states that track their holders under the shared LockableCache's lock, so every
 * state in one cache shares that lock. Removing the last holder passes the state to release.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

public abstract class CachedState {
  private final PathString path;
  private final LockableCache memory;
  private final List holders;

  protected CachedState(PathString path, LockableCache memory) {
    this.path = path;
    this.memory = memory;

    holders = new ArrayList();
  }

  public PathString getPath() {
    return path;
  }

  public final boolean isReferenced() {
    synchronized (memory) {
      return !(holders.isEmpty());
    }
  }

  public final void addHolder(Object retainer) {
    synchronized (memory) {
      Preconditions.check(holders.add(retainer));
    }
  }

  /**
   * Removes one occurrence. A retainer added twice stays a holder until it is removed twice, and
   * the check fails if it never held the state.
   */
  public final void removeHolder(Object retainer) {
    synchronized (memory) {
      Preconditions.check(holders.remove(retainer));
      if (holders.isEmpty())
        memory.release(this);
    }
  }

  protected final void register() {
    synchronized (memory) {
      memory.markModified(this);
    }
  }
}
