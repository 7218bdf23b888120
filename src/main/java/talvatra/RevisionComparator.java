package talvatra;

import java.util.Comparator;

/**
 * Orders entries by revision number. Both objects must be RevisionRangeProviders.
 */
public final class RevisionComparator implements Comparator {
  public int compareRevisions(final RevisionRangeProvider revision1, final RevisionRangeProvider revision2) {
    return ComparatorUtils.compare(revision1.getLogEntry().getRevision(), revision2.getLogEntry().getRevision());
  }

  @Override
  public int compare(final Object a, final Object b) {
    return compareRevisions((RevisionRangeProvider) a, (RevisionRangeProvider) b);
  }
}
