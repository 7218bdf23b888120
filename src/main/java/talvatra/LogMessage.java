/*
 * Holds one revision's log entry: changed paths, revision number, revision properties and a
 * truncation flag. Author, message and date are taken from the revision properties once, at
 * construction. Only the message can be replaced later. toString prints author, message, date and
 * changed paths as labeled fields.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.types.ChangePath;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogMessage
{
  /**
   * Never null: a null argument becomes an immutable empty set. When filled, the elements are read
   * as ChangePath by formatChangedPaths.
   */
  private final Set changedPaths;
  private final Long revision;
  /**
   * Never null for the same reason, but the LogEntry2 helper below is given the argument as
   * passed, before that substitution.
   */
  private final Map revisionProperties;

  /**
   * If true, this log entry does not contain full information on changes made in this revision.
   */
  private final boolean truncated;

  private final String author;
  /**
   * The only mutable field, so a caller can rewrite the message after construction through
   * setMessage.
   */
  private String message;
  private final Date date;

  public LogMessage( @Nullable final Set changedPaths, final @NotNull Long revision, @Nullable final Map revisionProperties, final boolean truncated ) {
    this.changedPaths = changedPaths != null ? changedPaths : Collections.emptySet();
    this.revision = revision;
    this.revisionProperties = revisionProperties != null ? revisionProperties : Collections.emptyMap();
    this.truncated = truncated;

    // Author, message and date are read once here. Later changes to the properties map do not
    // update them.
    final LogEntry2 helper = new LogEntry2( revisionProperties );

    this.author = helper.getAuthor();
    this.message = helper.getMessage();
    this.date = helper.getDate3();
  }

  /**
   * not relies on Set.toString(), may be not sorted
   *
   * @return pretty labeled fields
   */
  public String toString() {
    return new ArgumentMap()
      .with( "author", author )
      .with( "message", message )
      .with( "date", date )
      .with( "changedPaths", formatChangedPaths( changedPaths ) )
      .toString();
  }

  public Set getChangedPaths() {
    return changedPaths;
  }

  public Long getRevision() {
    return revision;
  }

  public boolean isTruncated() {
    return truncated;
  }

  public String getAuthor() {
    return author;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage( final String message ) {
    this.message = message;
  }

  public Date getDate() {
    return date;
  }

  /**
   * Elements must be ChangePath. Entries read "path : action" in set iteration order.
   */
  private String formatChangedPaths( final Set set ) {
    // The field is never null after construction, so this check only matters for other callers.
    if( set == null ) return null;

    final List list = new ArrayList();

    for( Iterator it = set.iterator(); it.hasNext(); ) {
      final ChangePath x = (ChangePath)it.next();
      // For example, a path /trunk/a.txt with action M gives the entry "/trunk/a.txt : M".
      list.add( x.getPath() + " : " + x.getAction() );
    }

    return list.toString();
  }
}
