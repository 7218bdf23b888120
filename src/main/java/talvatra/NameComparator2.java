/*
 * Orders log caches by their path, compared through ComparatorUtils.
 */
package talvatra;

import java.util.Comparator;

class NameComparator2 implements Comparator<LogCache> {
  @Override
  public int compare(final LogCache s1, final LogCache s2) {
    return ComparatorUtils.compare((Comparable)s1.getPath(), (Comparable)s2.getPath());
  }
}
