/*
 * Orders RevisionRange objects by end revision, which RevisionRangeSet uses for binary searches on
 * range ends.
 */
package talvatra;

import java.util.Comparator;

final class RangeEndComparator implements Comparator {
  public int compareEnd(RevisionRange o1, RevisionRange o2) {
    return ComparatorUtils.compare(o1.getEnd(), o2.getEnd());
  }

  @Override
  public int compare(Object o, Object o1) {
    return this.compareEnd((RevisionRange) o, (RevisionRange) o1);
  }
}
