/*
 * Supplies the fixed label text for a close command.
 */
package talvatra;

public final class CloseTexts
{
	public static String getCloseText()
	{
		return "Close";
	}

}
