/*
 * Immutable holder of two path revisions; RevisionCompareCommand shows the first on the left and
 * the second on the right.
 */
package talvatra;

public class RevisionPair
{
  private final PathRevision first;
  private final PathRevision second;

  public RevisionPair(PathRevision first, PathRevision second)
  {
    this.first = first;
    this.second = second;
  }

  public PathRevision getFirst()
  {
    return first;
  }

  public PathRevision getSecond()
  {
    return second;
  }
}
