/*
 * Singleton comparator that orders RepositoryEntry objects by name through RepoPaths.comparator;
 * compare casts both arguments, so other types throw ClassCastException.
 */
package talvatra;

import java.util.Comparator;

public class NameComparator implements Comparator {
  public static final NameComparator INSTANCE = new NameComparator();
  private NameComparator() {
  }

  public int compareEntries(RepositoryEntry o1, RepositoryEntry o2) {
    return RepoPaths.comparator.compare(o1.getName(), o2.getName());
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareEntries((RepositoryEntry)o1, (RepositoryEntry)o2);
  }
}
