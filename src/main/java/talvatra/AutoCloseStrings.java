/*
 * Returns fixed English labels for auto-close settings; the seconds label splices in the given
 * count.
 */
package talvatra;

final class AutoCloseStrings
{
	public static String getCloseOnSuccessLabel()
	{
		return "Close automatically on success";
	}

	public static String getCloseInSecondsLabel( final int time )
	{
		return "Close automatically in " + time + " seconds";
	}

	public static String getFileLabel()
	{
		return "File";
	}
}
