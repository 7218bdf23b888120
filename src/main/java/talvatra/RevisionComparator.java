package talvatra;

import java.util.Comparator;

/**
 * Orders entries by revision number. Both objects must be RevisionRangeProviders, or both log entries.
 */
public final class RevisionComparator implements Comparator {
  private final boolean newestFirst;

  public RevisionComparator() {
    this(false);
  }

  /**
   * @param newestFirst whether higher revisions come first
   */
  public RevisionComparator(final boolean newestFirst) {
    this.newestFirst = newestFirst;
  }

  public int compareRevisions(final RevisionRangeProvider revision1, final RevisionRangeProvider revision2) {
    return ComparatorUtils.compare(revision1.getLogEntry().getRevision(), revision2.getLogEntry().getRevision());
  }

  /**
   * Log entries (as a log's loader sorts them) are ordered by their own revisions.
   */
  @Override
  public int compare(final Object a, final Object b) {
    final int result = a instanceof LogEntry ? ComparatorUtils.compare(((LogEntry) a).getRevision(), ((LogEntry) b).getRevision())
                                             : compareRevisions((RevisionRangeProvider) a, (RevisionRangeProvider) b);
    return newestFirst ? -result : result;
  }
}
