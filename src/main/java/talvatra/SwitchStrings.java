/*
 * Fixed English strings for the Switch command. The name and menu name both resolve to the command
 * name "Switch", and getLocalizedName passes that through Strings.localize.
 */
package talvatra;

public final class SwitchStrings
{
	public static String getLocalizedName()
	{
		return Strings.localize( getName() );
	}

	public static String getName()
	{
		return getCommandName();
	}

	public static String getDescription()
	{
		return "Switch local working copy to the trunk, a tag or a branch.";
	}

	public static String getCommandName()
	{
		return "Switch";
	}

	public static String getSwitchToLabel()
	{
		return "Switch To";
	}

	public static String getLocationLabel()
	{
		return "Location";
	}

	public static String getForceLabel()
	{
		return "Allow unversioned obstructions (\"Force\")";
	}

	public static String getAtLabel()
	{
		return "At";
	}

	public static String getMenuName()
	{
		return getCommandName();
	}

	public static String getAncestryLabel()
	{
		return "Proceed even if there is no common ancestry";
	}
}
