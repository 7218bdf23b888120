/*
 * Holds a RootInfo together with a revision that may be null, since it is a boxed Long.
 */
package talvatra;

public class RootLayoutEntry
{
  private final RootInfo info;
  private final Long revision;

  public RootLayoutEntry(RootInfo info, Long revision)
  {
    this.info = info;
    this.revision = revision;
  }

  public RootInfo getInfo()
  {
    return info;
  }

  public Long getRevision()
  {
    return revision;
  }
}
