/*
 * Per-client view of a StatusCache that counts how often this session retained each node, and
 * passes itself as the retainer when loading or visiting states. release and close turn those
 * counts into removeHolder calls on the node. After close, lookups, retain and release fail their
 * closed check.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StateCacheSession
  implements StateRetainer
{
  private final StatusCache cache;
  private final Map refCounts;
  private boolean closed;

  public StateCacheSession(StatusCache cache)
  {
    this.cache = cache;
    this.refCounts = new HashMap();
  }

  /**
   * An unseen node starts from zero, so its first retain stores 1.
   */
  public synchronized void retain(@NotNull WorkingCopyNode state) {
    Preconditions.check(!(this.closed));

    Integer referenceCount = (Integer)this.refCounts.get(state);
    if (referenceCount == null) {
      referenceCount = Integer.valueOf(0);
    }

    referenceCount = Integer.valueOf(referenceCount.intValue() + 1);
    this.refCounts.put(state, referenceCount);
  }

  @Override
  public String toString()
  {
    return Describer.describe(this);
  }

  @Nullable
  public synchronized WorkingCopyNode getParent(RepoPath path) {
    Preconditions.check(!(this.closed));

    RepoPath parentPath = path.getParent();
    if (parentPath == null) {
      return null;
    }
    return getState(parentPath);
  }

  @Nullable
  public synchronized WorkingCopyNode getState(RepoPath path) {
    Preconditions.check(!(this.closed));

    return this.cache.loadStates(path, false, this);
  }

  /**
   * A node that was never retained fails the null check, and a count already at zero returns
   * without touching holders. Each successful call removes exactly one holder entry.
   */
  public synchronized void release(@NotNull WorkingCopyNode state) {
    Preconditions.check(!(this.closed));

    Integer referenceCount = (Integer)this.refCounts.get(state);
    Preconditions.checkNotNull(referenceCount);
    if (referenceCount.intValue() <= 0) {
      return;
    }

    referenceCount = Integer.valueOf(referenceCount.intValue() - 1);
    this.refCounts.put(state, referenceCount);

    state.removeHolder(this);
  }

  public synchronized void visit(String prefix, StateVisitor visitor)
  {
    Preconditions.check(!(this.closed));

    this.cache.visitStates(prefix, visitor, this);
  }

  /**
   * Removes this session as a holder once per outstanding count; for example, a node retained
   * three times and released once gets two removeHolder calls. With complete=true, modified states
   * are then flushed to the database.
   */
  public synchronized void close(boolean complete) {
    this.closed = true;

    for (WorkingCopyNode state : (Set<WorkingCopyNode>) this.refCounts.keySet()) {
      Integer referenceCount = (Integer)this.refCounts.get(state);
      while (referenceCount.intValue() > 0) {
        state.removeHolder(this);
        referenceCount = Integer.valueOf(referenceCount.intValue() - 1);
      }
    }

    if (complete)
      this.cache.flushStates();
  }

  @Override
  public void retain(@NotNull CachedState s)
  {
    retain((WorkingCopyNode)s);
  }
}
