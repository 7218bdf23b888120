/*
 * Records statuses that may belong to a conflict and groups them into candidate three-way
 * conflicts. Paths are sorted, and each run of consecutive paths whose names start with the run's
 * first name is checked by ThreeWayConflict.find.
 */
package talvatra;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ThreeWayConflictFinder {
  private final Map statusMap = new HashMap<>();

 public void record(RepoPath2 target, DirStatus status) {
    // Only modified or non-existing statuses can take part in a conflict, so other statuses are
    // not kept.
    if (Boolean.TRUE.equals(status.isModified()) || !status.isExisting()) {
      statusMap.put(target, status);
    }
  }

 public Set findConflicts() {
    List sortedStatuses = Lists.sorted(statusMap.keySet(), RepoPathComparator2.INSTANCE);
    Set conflicts = new HashSet<>();
    RepoPath2 startPath = null;
    Map nestedStatuses = new HashMap<>();
    for (RepoPath2 target : (List<RepoPath2>) sortedStatuses) {
      // Example: if the sorted names are a, a.base, a.local, a.repository, b, the first four form
      // one run and b starts another.
      if (startPath == null || !target.getName().startsWith(startPath.getName())) {
        addConflict(startPath, nestedStatuses, conflicts);
        startPath = target;
        // Reusing the map is fine because find keeps only the paths, not the map itself.
        nestedStatuses.clear();
      }
      nestedStatuses.put(target, (DirStatus) statusMap.get(target));
    }
    addConflict(startPath, nestedStatuses, conflicts);
    return conflicts;
  }

 private static void addConflict(RepoPath2 startPath, Map nestedStatuses, Set conflicts) {
    // A run of one path cannot hold a path together with its companions.
    if (startPath == null || nestedStatuses.size() < 2) {
      return;
    }

   final ThreeWayConflict conflict = ThreeWayConflict.find(startPath, nestedStatuses);
    if (conflict != null) {
      conflicts.add(conflict);
    }
  }
}
