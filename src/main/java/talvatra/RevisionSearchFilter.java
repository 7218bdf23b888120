/*
 * Search filter for the log table. Each row's search text joins the author, the revision number
 * and the message with NUL characters, and the typed text becomes a predicate built by the default
 * pattern factory.
 */
package talvatra;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

class RevisionSearchFilter extends PatternMatcher {

  final LogContext owner;

  RevisionSearchFilter(LogContext owner, boolean useRegexp) {
    super(useRegexp);
    this.owner = owner;
  }

  @Override
  @NotNull
  public Predicate toPredicate(@NotNull String text) {
    final Predicate result = Patterns.defaultInstance.createPattern(text);

    return result;
  }

  protected String buildSearchText(@NotNull RevisionNode path) {
    final LogEntry ri = path.getLogEntry();
    StringBuilder b = new StringBuilder();
    b.append(ri.getAuthor());
    b.append('\0');
    b.append(ri.getRevision());
    b.append('\0');
    b.append(ri.getMessage());
    return b.toString();
  }

  @Override
  protected String getText(@NotNull Object item) {
    return buildSearchText((RevisionNode) item);
  }
}
