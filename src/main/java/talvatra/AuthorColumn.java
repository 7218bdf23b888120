/*
 * Supplies the "Author" column text for log rows: getText casts each row to LogEntryHolder and
 * returns its log entry's author.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class AuthorColumn extends LabelProvider {
  public AuthorColumn() {
    super(LogStrings2.authorLabel());
  }

  public String getAuthor(@NotNull final LogEntryHolder entry) {
    return entry.getLogEntry().getAuthor();
  }

  @Override
  public String getText(@NotNull final Object entity) {
    return getAuthor((LogEntryHolder) entity);
  }
}
