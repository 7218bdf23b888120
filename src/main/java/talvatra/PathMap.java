/*
 * Maps repository paths to values by their lower-node key, so two RepoPaths with the same key
 * share one entry. A second map keeps the RepoPath last put under each key, and toPathSet copies
 * those paths into a new PathSet2.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

public class PathMap {

    private final Map paths = new HashMap();
    private final Map values = new HashMap();

    public Object get(RepoPath path) {
        return values.get(path.getLowerNode());
    }

    /**
     * Both maps change together, so isEmpty, which checks only paths, also reflects values.
     */
    public void put(RepoPath path, Object value) {
        paths.put(path.getLowerNode(), path);
        values.put(path.getLowerNode(), value);
    }

    public Object remove(RepoPath path) {
        paths.remove(path.getLowerNode());
        return values.remove(path.getLowerNode());
    }

    public PathSet2 toPathSet() {
        final PathSet2 pathSet = new PathSet2();
        for (Object path1 : paths.values()) {
            RepoPath path = (RepoPath)path1;
            pathSet.add(path);
        }
        return pathSet;
    }

    public boolean isEmpty() {
        return paths.isEmpty();
    }
}
