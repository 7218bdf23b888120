/*
 * Immutable description of a link: its title, target URL and whether it is enabled.
 */
package talvatra;

public class LinkInfo
{
	public final String title;
	public final String url;
	public final boolean enabled;

	protected LinkInfo(boolean enabled, String title, String url)
	{
		this.enabled = enabled;
		this.title = title;
		this.url = url;
	}
}
