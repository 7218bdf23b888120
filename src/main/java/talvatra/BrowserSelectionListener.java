/*
 * Receives the selected repository URL and its revision after a change; either may be null.
 */
package talvatra;

public interface BrowserSelectionListener
{
	void onSelectionChanged(SvnUrl url, Long revision);
}
