/*
 * A LogEntryHolder that also supplies a revision range as an SvnUrl.
 */
package talvatra;

public interface RevisionRangeProvider extends LogEntryHolder {
  SvnUrl getRevisionRange();
}
