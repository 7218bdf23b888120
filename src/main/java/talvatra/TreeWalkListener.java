/*
 * Callbacks for lock info, file status, URLs and the repository path.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface TreeWalkListener {
  void onLockInfo(DirStatus lockInfo);

  void onStatus(FileStatus status);

  void onUrl(FileKey url);

  void onRepository(@NotNull FileKey path);

}
