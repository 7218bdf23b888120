package talvatra;

import java.util.Comparator;

public final class CommitItemComparator implements Comparator {
  private static final RepoPathComparator2 PATH_ORDER = RepoPathComparator2.INSTANCE;


  /**
   * Missing and smart-move changes sort after all others; within each group items sort by
   * repository path.
   */
  public int compareItems(CommitItem2 f1, CommitItem2 f2) {
    if (f1 instanceof MissingChange || f1 instanceof SmartMoveChange) {
      if (!(f2 instanceof MissingChange) && !(f2 instanceof SmartMoveChange)) {
        // Missing and smart-move changes sort after the other items.
        return 1;
      }
    } else if (f2 instanceof MissingChange || f2 instanceof SmartMoveChange) {
      // Missing and smart-move changes sort after the other items.
      return -1;
    }

    return PATH_ORDER.compareRepoPaths(f1.getStatus().getRepoPath(), f2.getStatus().getRepoPath());
  }


  @Override
  public int compare(Object o1, Object o2) {
    // Throws ClassCastException for objects that are not CommitItem2.
    return compareItems((CommitItem2) o1, (CommitItem2) o2);
  }
}
