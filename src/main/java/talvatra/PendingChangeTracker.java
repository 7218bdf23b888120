/*
 * Groups statuses reported during a depth-first walk under the directory that holds them, and
 * returns each directory's collected children once the walk leaves it. enterDirectory opens a
 * directory and first closes any open directories that do not contain it. track records a status
 * only while at least one directory is open.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class PendingChangeTracker {
  private final NodeTree indexer = NodeTree.create();
  private final Map pendingByUrl = new HashMap();
  private final List pendingDirs = new ArrayList();

  public boolean track(@NotNull DirStatus ot) {
    if (pendingDirs.isEmpty()) {
      return false;
    }
    FileKey path = ot.getRelativePath();
    pendingByUrl.put(path, ot);
    FileKey parent = path.requireParent();
    indexer.add(parent, path);
    return true;
  }

  @NotNull
  public List enterDirectory(@NotNull FileStatus os) {
    FileKey path = os.getRelativePath();
    // Entering a directory that is already open fails the check.
    Preconditions.check(!pendingDirs.contains(path));
    List list = leaveDirectoriesUntil(os.getRelativePath());
    pendingDirs.add(path);
    return list;
  }

  /**
   * Closes open directories from the innermost outward until one strictly contains the target. For
   * example, with a and a/b open, target a/c closes only a/b. Each closed directory yields its
   * child statuses.
   */
  public List leaveDirectoriesUntil(@NotNull FileKey target) {
    if (pendingDirs.isEmpty()) {
      return Collections.emptyList();
    }
    List list = new ArrayList();
    while (pendingDirs.size() > 0) {
      FileKey dir = (FileKey) pendingDirs.get(pendingDirs.size() - 1);
      if (dir.isStrictAncestorOf(target)) {
        break;
      }
      pendingDirs.remove(pendingDirs.size() - 1);
      Set children = indexer.get(dir);
      indexer.remove(dir);
      Set dirStatuses = new HashSet();
      for (FileKey child : (Set<FileKey>) children) {
        // Every indexed child must have a recorded status. Putting it back leaves it in the map
        // after closing.
        DirStatus status = (DirStatus) Preconditions.checkNotNull((DirStatus) pendingByUrl.remove(child));
        pendingByUrl.put(child, status);
        dirStatuses.add(status);
      }
      list.add(new HitResult(dir, dirStatuses));
    }
    return list;
  }
}
