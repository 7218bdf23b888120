/*
 * Mutable pair of start and end revisions; both default to 0, and the setters accept any value.
 */
package talvatra;

public class RevisionRange2 {
  private long start;
  private long end;

  public void setStart(final long start) {
    this.start = start;
  }

  public void setEnd(final long end) {
    this.end = end;
  }

  public long getStart() {
    return start;
  }

  public long getEnd() {
    return end;
  }
}
