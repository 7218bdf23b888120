/*
 * TreeWalkListener that fills maps supplied by the caller with statuses. Each key is basePath
 * joined with the status's relative path. A null map switches off that kind of status, and the URL
 * and repository callbacks are ignored.
 */
package talvatra;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

class StatusCollector3 implements TreeWalkListener {
  final Map statusMap;
  final RepoPath2 basePath;
  final Map entryMap;

 StatusCollector3(Map statusMap, RepoPath2 basePath, Map entryMap) {
    this.statusMap = statusMap;
    this.basePath = basePath;
    this.entryMap = entryMap;
  }

 @Override
 public void onLockInfo(final DirStatus status) {
    if (statusMap == null) {
      return;
    }
    statusMap.put(RepoPath2.append(basePath, status.getRelativePath()), status);
  }

 @Override
 public void onStatus(final FileStatus status) {
    if (entryMap == null) {
      return;
    }
    entryMap.put(RepoPath2.append(basePath, status.getRelativePath()), status);
  }

 @Override
 public void onUrl(final FileKey svnPath) {
    // Do nothing
  }

 @Override
 public void onRepository(@NotNull FileKey path) {
    // Do nothing
  }
}
