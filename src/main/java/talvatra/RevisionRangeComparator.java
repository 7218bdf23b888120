/*
 * Orders revision ranges by ascending start revision and places ranges without a start after all
 * others; the Object overload casts both arguments to RevisionRangeSpan.
 */
package talvatra;

import java.util.Comparator;

final class RevisionRangeComparator implements Comparator {

  public int compareRanges(RevisionRangeSpan left, RevisionRangeSpan right) {
    if (left.getStart() == null) {
      return right.getStart() == null ? 0 : 1;
    }
    if (right.getStart() == null) {
      return -1;
    }
    return ComparatorUtils.compare(left.getStart(), right.getStart());
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareRanges((RevisionRangeSpan) o1, (RevisionRangeSpan) o2);
  }
}
