/*
 * Compares nullable revision numbers and places nulls after all non-null values in either
 * direction; two nulls compare equal, and non-null pairs go through ComparatorUtils with the
 * direction flag inverted and the result negated.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public final class NullableLongComparator {
  public static int compareRevisions(@Nullable Long a, @Nullable Long b, boolean descending) {
    if (a == null) {
      if (b == null) {
        return 0;
      }
      return 1;
    } else if (b == null) {
      return -1;
    }
    return -ComparatorUtils.applyDirection(ComparatorUtils.compare(a, b), !descending);
  }

}
