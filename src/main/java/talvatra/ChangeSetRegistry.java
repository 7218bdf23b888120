/*
 * Keeps an ordered list of OperationResult objects used as change sets, plus an optional current
 * one. Each change set is named by its message and holds RepoPath2 entries through its conflicts.
 * Every method that reads or changes the list or the current entry holds lock, and callers may
 * synchronize on getLock to make several calls atomic. Because the lock is reentrant, nested calls
 * such as findSharedChangeSet into findByEntry and removeEmpty into remove work under it.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChangeSetRegistry {

    private final Object lock = new Object();
    private final Object eventLock = new Object();
    private final List changeSets = new ArrayList();
    /**
     * Null until updateAll sets it with includeAll, and reset to null when that change set is
     * removed.
     */
    private OperationResult currentChangeSet;

    public Object getLock() {
        return lock;
    }

    public Object getEventLock() {
        return eventLock;
    }

    public List getChangeSets() {
        synchronized (lock) {
            // Returns a copy, so callers can iterate it without the lock and changes to it don't
            // reach the registry.
            return new ArrayList(changeSets);
        }
    }

    public OperationResult getCurrentChangeSet() {
        synchronized (lock) {
            return currentChangeSet;
        }
    }

    /**
     * Returns every change set except the one that holds all the given paths. It returns all
     * change sets when the paths are empty, when a path is in no change set, or when the paths
     * fall in different change sets. Example: a and b both in X among [X, Y] gives [Y]; a in X and
     * b in Y gives [X, Y].
     */
    public List findSharedChangeSet(Set relPaths) {
        synchronized (lock) {
            OperationResult result = null;
            for (RepoPath2 relPath : (Set<RepoPath2>) relPaths) {
                OperationResult changeSet = findByEntry(relPath);
                if (changeSet == null) {
                    return getChangeSets();
                }
                if (result == null) {
                    result = changeSet;
                }
                // Compares by identity; a second, different change set means there is no single
                // shared one.
                if (result != changeSet) {
                    return getChangeSets();
                }
            }
            if (result == null) {
                return getChangeSets();
            }
            // Only this branch returns an unmodifiable list; the fallbacks return a modifiable
            // copy.
            List list = new ArrayList(changeSets);
            list.remove(result);
            return Collections.unmodifiableList(list);
        }
    }

    /**
     * Matches the spec's name exactly against each message and returns the first hit unchanged,
     * ignoring the spec's flags. If nothing matches, it appends a new change set with no entries.
     */
    public OperationResult getOrCreate(@NotNull ChangeSetSpec changeSet) {

        synchronized (lock) {
            for (OperationResult cs : (List<OperationResult>) changeSets) {
                if (cs.getMessage().equals(changeSet.getName())) {
                    return cs;
                }
            }
            OperationResult cs = new OperationResult();
            cs.setMessage(changeSet.getName());
            cs.setChanged(changeSet.isActive());
            cs.setFlagged(changeSet.isHidden());
            changeSets.add(cs);
            return cs;
        }
    }

    /**
     * Moves the paths into includeResult: every other change set loses them and includeResult
     * gains them, and with includeAll it also becomes current. With a null includeResult the paths
     * are only removed everywhere, and current stays.
     */
    public void updateAll(Set allRelPaths, @Nullable OperationResult includeResult, boolean includeAll) {

        synchronized (lock) {
            for (OperationResult changeSet : (List<OperationResult>) changeSets) {
                if (includeResult == null || changeSet != includeResult) {
                    changeSet.removeConflicts(allRelPaths);
                }
            }
            if (includeResult != null) {
                includeResult.addConflicts(allRelPaths);
                if (includeAll) {
                    currentChangeSet = includeResult;
                }
            }
        }
    }

    /**
     * Clears current before removing, so current never refers to a change set that has left the
     * list.
     */
    public void remove(@NotNull OperationResult changeSet) {
        synchronized (lock) {
            if (currentChangeSet == changeSet) {
                currentChangeSet = null;
            }
            changeSets.remove(changeSet);
        }
    }

    /**
     * Direction -1 moves the change set one place up and +1 one place down. Example: [A, B, C]
     * with move(B, 1): index 1 becomes 2, removing at 1 gives [A, C], and inserting at 2 gives [A,
     * C, B]. canMove answers the range question without failing.
     */
    public void move(@NotNull OperationResult changeSet, int direction) {
        synchronized (lock) {
            Preconditions.check(Math.abs(direction) == 1);
            int index = changeSets.indexOf(changeSet);
            index += direction;
            Preconditions.check(index >= 0 && index < changeSets.size());
            changeSets.remove(index - direction);
            changeSets.add(index, changeSet);
        }
    }

    /**
     * Answers false instead of failing for an out-of-range target or a change set not in the list;
     * a direction other than ±1 still fails the check.
     */
    public boolean canMove(@NotNull OperationResult changeSet, int direction) {
        synchronized (lock) {
            Preconditions.check(Math.abs(direction) == 1);
            int index = changeSets.indexOf(changeSet);
            if (index < 0) {
                return false;
            }
            index += direction;
            return index >= 0 && index < changeSets.size();
        }
    }

    public void rename(OperationResult changeSet, String newName) {

        synchronized (lock) {
            Preconditions.check(changeSets.contains(changeSet));
            changeSet.setMessage(newName);
        }
    }

    /**
     * Unlike getOrCreate, always appends, even when a change set with the same name already
     * exists.
     */
    public OperationResult create(String name, Set relPaths, boolean active, boolean hidden) {

        synchronized (lock) {
            OperationResult changeSet = new OperationResult();
            changeSet.setMessage(name);
            changeSet.setChanged(active);
            changeSet.setFlagged(hidden);
            changeSet.addConflicts(relPaths);
            changeSets.add(changeSet);
            return changeSet;
        }
    }

    /**
     * Returns the first change set in list order that contains the path.
     */
    @Nullable
    public OperationResult findByEntry(@NotNull RepoPath2 relPath) {

        synchronized (lock) {
            for (OperationResult changeSet : (List<OperationResult>) changeSets) {
                if (changeSet.contains(relPath)) {
                    return changeSet;
                }
            }
            return null;
        }
    }

    /**
     * Removes each change set that isChanged reports and that holds no entries. It iterates over a
     * copy because remove changes the list.
     */
    public void removeEmpty() {
        synchronized (lock) {
            for (OperationResult changeSet : new HashSet<OperationResult>(changeSets)) {
                if (changeSet.isChanged() && changeSet.getConflictCount() == 0) {
                    remove(changeSet);
                }
            }
        }
    }
}
