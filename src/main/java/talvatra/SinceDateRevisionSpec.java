/*
 * Resolves to the first revision after a date. It asks the log cache first and falls back to
 * direct repository queries when the cache yields an empty range. If that range is also empty, it
 * shows a message and returns null.
 */
package talvatra;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.Nullable;

public final class SinceDateRevisionSpec implements RevisionSpec {

  /**
   * This format is used only to print the date in the "no revisions" message.
   */
  private static final DateFormat dateFormat = DateFormatSupport.wrap(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

  private final Date date;

  public SinceDateRevisionSpec(Date date) {
    this.date = date;
  }

  @Override
  @Nullable
  public SvnRevision resolve(SvnUrl url, LogCacheService logClient, RepositoryFactory repositoryFactory, String errorTitle, ActionContext2 window) {
    long fromRevision;
    long toRevision;

    // Adding 1 moves one past the revision reported for the date. For example, if the date maps to
    // 120 and the latest revision is 125, the result is 121.
    fromRevision = logClient.getRevisionByDate(url, date, repositoryFactory) + 1;
    toRevision = logClient.resolveRevision(url, repositoryFactory);

    // A start beyond the latest revision, such as 121 when the cache's latest is 120, makes the
    // code ask the repository directly before giving up.
    if (fromRevision > toRevision) {
      fromRevision = RepositoryQueries.getRevisionForDate(url, date, repositoryFactory) + 1;
      toRevision = RepositoryQueries.getLatestRevision(url, repositoryFactory);
    }

    if (fromRevision>toRevision) {
      Dialogs.showMessage(null, errorTitle, "No revisions found since " + dateFormat.format(date) + ".", null, false, window);
      return null;
    }
    else {
      return SvnRevision.fromNumber(fromRevision);
    }
  }
}
