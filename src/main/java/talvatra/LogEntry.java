package talvatra;

import java.util.Date;
import java.util.List;

/**
 * One revision of a repository log.
 */
public interface LogEntry {

  String getAuthor();

  Date getDate();

  String getMessage();

  long getRevision();

  /**
   * The revision number as text, as the log shows it.
   */
  default String getRevisionText() {
    return String.valueOf(getRevision());
  }

  List getChangedPaths();

  boolean hasChildren();

  /**
   * The merged revisions that follow this one when the log was asked for them; empty otherwise.
   */
  List getChildren();

  String getRepositoryRoot();

  /**
   * The repository path the log was read for.
   */
  String getPath();

  /**
   * The repository root as a URL.
   */
  default SvnUrl getRepositoryUrl() {
    return SvnUrl.parse(getRepositoryRoot());
  }

  /**
   * The first line of the message, as lists and titles show it.
   */
  default String getSummary() {
    final String message = getMessage();
    if (message == null) {
      return null;
    }
    final int end = message.indexOf('\n');
    return (end < 0 ? message : message.substring(0, end)).trim();
  }
}
