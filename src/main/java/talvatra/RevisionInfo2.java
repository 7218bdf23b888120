/*
 * Read-only view of one revision: author, number, message, date and an emptiness flag.
 */
package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public interface RevisionInfo2 {
  @NotNull
  String getAuthor();

  int getRevisionNumber();

  @NotNull
  String getMessage();

  @NotNull
  Date getDate();

  boolean isEmpty();
}
