/*
 * Picks the status of one absolute path out of a tree walk, storing any matching directory or file
 * status in slot 0 of the caller's array.
 */
package talvatra;

import java.nio.file.Path;

class MatchingNodeCollector extends NullTreeWalkListener {
  final Path target;
  final EntryStatus[] result;

  /**
   * The array needs at least one slot; a later match overwrites an earlier one, and the slot is
   * left untouched when nothing matches.
   */
  MatchingNodeCollector(Path target, EntryStatus[] result) {
    this.target = target;
    this.result = result;
  }

  @Override
  public void onLockInfo(DirStatus lockInfo) {
    if (lockInfo.getAbsolutePath().equals(target)) {
      result[0] = lockInfo;
    }
  }

  @Override
  public void onStatus(FileStatus status) {
    if (status.getAbsolutePath().equals(target)) {
      result[0] = status;
    }
  }
}
