/*
 * Holds RepoPaths keyed by getLowerNode(), so membership and removal go by key alone. Adding a
 * path whose key is already present replaces the stored RepoPath.
 */
package talvatra;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PathSet2 implements Iterable<RepoPath> {

    private final Map entries = new HashMap();

    @Override
    public Iterator<RepoPath> iterator() {
        // Iteration follows the HashMap, so the order is unspecified.
        return entries.values().iterator();
    }

    @Override
    public String toString() {
        // Prints the keys, not the case-preserving paths.
        return entries.keySet().toString();
    }

    public void add(RepoPath path2) {
        entries.put(path2.getLowerNode(), path2);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public int size() {
        return entries.size();
    }

    public void remove(RepoPath path) {
        entries.remove(path.getLowerNode());
    }

    public boolean contains(RepoPath path) {
        return entries.containsKey(path.getLowerNode());
    }

    public void clear() {
        entries.clear();
    }
}
