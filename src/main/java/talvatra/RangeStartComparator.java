/*
 * Orders RevisionRange objects by start revision; RevisionRangeSet keeps its list sorted by this
 * order and searches it with it.
 */
package talvatra;

import java.util.Comparator;

final class RangeStartComparator implements Comparator {
  public int compareStart(RevisionRange o1, RevisionRange o2) {
    return ComparatorUtils.compare(o1.getStart(), o2.getStart());
  }

  @Override
  public int compare(Object o, Object o1) {
    return this.compareStart((RevisionRange) o, (RevisionRange) o1);
  }
}
