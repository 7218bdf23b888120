/*
 * Value object holding a modified path and the three companion paths whose names add .base, .local
 * and .repository. find builds one from a map of statuses or returns null.
 */
package talvatra;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class ThreeWayConflict {
  private final RepoPath2 path;
  private final RepoPath2 basePath;
  private final RepoPath2 localPath;
  private final RepoPath2 repositoryPath;

 /**
  * Example: for a modified path named report.txt, non-existing entries named report.txt.base,
  * report.txt.local and report.txt.repository fill the three slots. isModified must be
  * Boolean.TRUE, so null counts as unmodified. If several names match one suffix, the last one met
  * in the map's iteration order wins.
  */
 @Nullable
  public static ThreeWayConflict find(final RepoPath2 path, final Map nestedStatuses) {
    final DirStatus pathStatus = (DirStatus) nestedStatuses.get(path);
    if (pathStatus == null) {
      return null;
    }
    if (!Boolean.TRUE.equals(pathStatus.isModified())) {
      return null;
    }

   RepoPath2 basePath = null;
    RepoPath2 localPath = null;
    RepoPath2 repositoryPath = null;
    for (RepoPath2 target : (Set<RepoPath2>) nestedStatuses.keySet()) {
      final DirStatus s = (DirStatus) nestedStatuses.get(target);
      // target != path compares references, so the path itself is skipped only when that same
      // RepoPath2 instance is the key.
      if (target != path && s != null && !s.isExisting()) {
        final String name = target.getName();
        if (name.startsWith(path.getName())) {
          final String ext = name.substring(path.getName().length());
          if (ext.startsWith(".base")) {
            basePath = target;
          } else if (ext.startsWith(".local")) {
            localPath = target;
          } else if (ext.startsWith(".repository")) {
            repositoryPath = target;
          }
        }
      }
    }
    // All three companions are required; if any is missing, no conflict is reported.
    if (basePath == null || localPath == null || repositoryPath == null) {
      return null;
    }

   return new ThreeWayConflict(path, basePath, localPath, repositoryPath);
  }

 private ThreeWayConflict(final RepoPath2 path, final RepoPath2 basePath, final RepoPath2 localPath, final RepoPath2 repositoryPath) {
    this.path = path;
    this.basePath = basePath;
    this.localPath = localPath;
    this.repositoryPath = repositoryPath;
  }

 public RepoPath2 getPath() {
    return path;
  }

 public RepoPath2 getBasePath() {
    return basePath;
  }

 public RepoPath2 getLocalPath() {
    return localPath;
  }

 public RepoPath2 getRepositoryPath() {
    return repositoryPath;
  }
}
