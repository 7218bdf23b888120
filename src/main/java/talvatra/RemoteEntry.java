/*
 * Immutable holder of one remote change: its state, its URL and whether the node is a directory.
 */
package talvatra;

public class RemoteEntry
{
  private final StateValue status;
  private final SvnUrl url;
  private final boolean directory;

  public RemoteEntry(StateValue status, SvnUrl url, boolean directory)
  {
    this.status = status;
    this.url = url;
    this.directory = directory;
  }

  public StateValue getStatus()
  {
    return status;
  }

  public boolean isDirectory()
  {
    return directory;
  }

  public SvnUrl getUrl()
  {
    return url;
  }
}
