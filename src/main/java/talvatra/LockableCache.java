/*
 * Keeps one CachedState per path, a set of paths announced as pending but not yet stored, and a
 * set of states marked modified and awaiting write-back. Every method locks the instance. A caller
 * announces a path with addPending and then stores it with put, which clears the pending mark and
 * links the state with its retainer; getLockable hands out stored states the same way.
 * flushModified drains the modified set, drops states that are no longer referenced and clears all
 * pending marks.
 */
package talvatra;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * A pool to keep track to which lope's we still have alive references and when to "write back" changes.
 *
 * <p>
 * All operations are thread safe.
 */
public final class LockableCache {
    private static final Logger2 log = LoggerFactory.getLogger("statuscache.lock.pool");

    private final Map<PathString, CachedState> lockables = new HashMap<PathString, CachedState>();
    private final Set<PathString> pending = new HashSet<PathString>();
    private final Set<CachedState> modified = new HashSet<CachedState>();
    /**
     * Set the first time the modified set grows past 10000 entries, so the warning is logged once
     * per cache; nothing here resets it.
     */
    private boolean warned;

    public synchronized void markModified(CachedState lockable) {
        this.modified.add(lockable);

        if (modified.size() > 10000 && !warned) {
            log.warn("Many modified lockables");
            warned = true;
        }
    }

    /**
     * Releasing a state that is still marked modified does nothing, so the state stays in the map
     * until flushModified returns it.
     */
    public synchronized void release(CachedState lockable) {
        // in case this lockable is still marked as modified, don't forget it
        if (modified.contains(lockable)) {
            return;
        }

        CachedState other = lockables.get(lockable.getPath());
        // Identity check: the map must hold this exact instance for the path. If the path has no
        // entry, other is null and the message shows "null".
        if (other != lockable) {
            throw new CacheException2(lockable.getPath().toString() + " " + other);
        }
        // Released states are removed only once the map holds more than 300 entries; in smaller
        // maps they stay until flushModified drops them as unreferenced.
        if (lockables.size() > 300) {
            Preconditions.check(lockables.remove(lockable.getPath()) == lockable);
        }
    }

    /**
     * Returns a copy of the modified set and empties the original, so a state marked modified
     * after this call goes into the next batch.
     */
    public synchronized Set<CachedState> flushModified() {
        Set<CachedState> result = new HashSet<CachedState>(this.modified);
        this.modified.clear();
        int modifiedLopeCount = result.size();
        int lopeCount = this.lockables.size();
        // The key set is copied first because entries are removed inside the loop. The logged
        // unmodified count is the number of entries this loop dropped.
        for (PathString path : new HashSet<PathString>(this.lockables.keySet())) {
            if (!this.lockables.get(path).isReferenced()) {
                this.lockables.remove(path);
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("Flushing " + modifiedLopeCount + " modified lockables and " + (lopeCount-this.lockables.size())
                    + " unmodified lockables, keeping " + this.lockables.size() + " lockables.");
        }
        // Pending marks are cleared on every flush, including marks for paths that were never
        // stored.
        this.pending.clear();
        return result;
    }

    /**
     * Returns null when the path has no stored state and leaves the retainer untouched. Otherwise
     * it links the state and the retainer in both directions, just as put does.
     */
    @Nullable
    public synchronized CachedState getLockable(PathString path, StateRetainer retainer) {
        CachedState result = lockables.get(path);
        if (result == null) {
            return null;
        }
        result.addHolder(retainer);
        retainer.retain(result);
        return result;
    }

    public synchronized boolean isPending(PathString path) {
        return pending.contains(path);
    }

    /**
     * A path may only be marked pending while it has no stored state; put removes the mark when
     * the state arrives.
     */
    public synchronized void addPending(PathString path) {
        Preconditions.check(!lockables.containsKey(path));
        pending.add(path);
    }

    public synchronized void put(CachedState lockable, StateRetainer retainer) {
        PathString path = lockable.getPath();
        // A second state for a path that is already stored is rejected with CacheException2 and
        // does not replace the first.
        if (this.lockables.get(path) != null) {
            throw new CacheException2(path + "");
        }
        this.lockables.put(path, lockable);
        pending.remove(path);
        lockable.addHolder(retainer);
        retainer.retain(lockable);
    }

    public synchronized int modifiedCount() {
        return modified.size();
    }
}
