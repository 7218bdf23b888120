/*
 * Orders transaction entries with copied entries first, then by the path of each entry's target,
 * compared through ComparatorUtils.
 */
package talvatra;

import java.util.Comparator;

final class GroupComparator implements Comparator<TransactionEntry> {
  @Override
  public int compare(final TransactionEntry k1, final TransactionEntry k2) {
    if (k1.isCopied() && !k2.isCopied()) {
      return -1;
    }

    if (k2.isCopied() && !k1.isCopied()) {
      return 1;
    }

    return ComparatorUtils.compare((Comparable)k1.getPath().getPath(), (Comparable)k2.getPath().getPath());
  }
}
