/*
 * Fans each tree-walk callback out to two listeners, calling the first and then the second with
 * the same argument; an exception from the first stops the call before it reaches the second.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Connect two status listeners.
 */
public final class CompositeStatusListener implements TreeWalkListener {
  private final TreeWalkListener first;
  private final TreeWalkListener second;

  /**
   * Both listeners must be non-null, since every callback dereferences them.
   */
  public CompositeStatusListener(TreeWalkListener first, TreeWalkListener second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public void onLockInfo(DirStatus lockInfo) {
    first.onLockInfo(lockInfo);
    second.onLockInfo(lockInfo);
  }

  @Override
  public void onStatus(FileStatus status) {
    first.onStatus(status);
    second.onStatus(status);
  }

  @Override
  public void onUrl(FileKey path) {
    first.onUrl(path);
    second.onUrl(path);
  }

  @Override
  public void onRepository(@NotNull FileKey repository) {
    first.onRepository(repository);
    second.onRepository(repository);
  }

}
