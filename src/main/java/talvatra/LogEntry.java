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

  List getChangedPaths();

  boolean hasChildren();

  String getRepositoryRoot();
}
