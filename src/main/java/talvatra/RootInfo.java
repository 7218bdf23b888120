/*
 * Immutable pair of a root URL string and a secure flag.
 */
package talvatra;

public final class RootInfo
{
  private final String url;
  private final boolean secure;

  public RootInfo(String url, boolean secure)
  {
    this.url = url;
    this.secure = secure;
  }

  public String getUrl()
  {
    return url;
  }

  public boolean isSecure()
  {
    return secure;
  }
}
