/*
 * Fixed English strings for the vacuum command and its Delete button label.
 */
package talvatra;

public final class VacuumStrings
{
	public static String getLocalizedName()
	{
		return Strings.localize( getName() );
	}

	public static String getName()
	{
		return "Vacuum";
	}

	public static String getDeleteLabel()
	{
		return "Delete";
	}
}
