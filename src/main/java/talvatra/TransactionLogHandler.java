/*
 * Turns each scanned log entry into a revision record and offers it to every revision filter.
 * Changed paths are sorted by name and cut to the configured maximum, and a note is put in front
 * of the message when paths are cut. When no filter accepts the revision, the handler throws
 * LogScanCancelled to end the scan.
 */
package talvatra;

import com.miratra.q.core.prop.QPropDescI;

import java.util.ArrayList;
import java.util.List;

final class TransactionLogHandler implements LogEntryHandler {
  /**
   * Read once at class initialization; the value then stays fixed for the life of the class.
   */
  private static final int maxFileCount = new
      @QPropDescI(key = "transaction.maximumFileCount",
          def = 1000,
          desc = "Sets the maximum number of files or directories per revision to be displayed in the Transactions view." + " If a revision contains more changed files or directories, it will be truncated, and a note \"File display limited\"" + " will be added to the commit message.")
      MaxFileCountProperty().getValue();

  private final RevisionLimitFilter[] filters;
  private final SvnUrl repository;

  public TransactionLogHandler(final List filters, final SvnUrl url) {
    this.filters = (RevisionLimitFilter[])filters.toArray(new RevisionLimitFilter[0]);
    this.repository = url;
  }

  @Override
  public void handleLogEntry(final LogEntry entry) {
    final List changedPaths = CollectionUtils.sorted(entry.getChangedPaths(), NameComparator.INSTANCE);
    final List changedFiles = new ArrayList();
    // Example: 1500 changed paths with a limit of 1000 keep the first 1000 in name order, and the
    // check below prefixes the note.
    for (int i = 0; i < Math.min(changedPaths.size(), maxFileCount); i++) {
      changedFiles.add(SvnEntry.forChangedPath(entry.getRevision(), (RepositoryEntry)changedPaths.get(i), this.repository));
    }

    String message = entry.getMessage();
    if (changedPaths.size() > maxFileCount) {
      message = LogStrings2.fileDisplayLimit() + (message != null ? " " + message : "");
    }

    final SvnUrl repoRoot = entry.getRepositoryRoot() != null ? entry.getRepositoryUrl() : null;

    final SvnEntry commit = new SvnEntry(entry.getAuthor(), entry.getDate(), message, entry.getRevision(),
        this.repository, repoRoot, changedFiles);

    boolean accepted = false;
    final RevisionLimitFilter[] allFilters = this.filters;

    for (RevisionLimitFilter f : allFilters) {
      // The compound |= calls accept on every filter even after one has returned true, so each
      // filter sees every revision.
      accepted |= f.accept(commit);
    }

    if (!accepted) {
      throw new LogScanCancelled();
    }
  }
}
