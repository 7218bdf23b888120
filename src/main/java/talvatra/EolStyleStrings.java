/*
 * Fixed display labels for changing the EOL-style property. Only the property name goes through
 * Strings.localize; the rest are returned as literal English text.
 */
package talvatra;

public final class EolStyleStrings
{
	public static String getEolStyleName()
	{
		return Strings.localize("EOL-Style");
	}

	public static String getChangeTitle()
	{
		return "Change EOL-Style";
	}

	/**
	 * Each option label names a line-ending choice together with the platforms that use it.
	 */
	public static String getNativeOption()
	{
		return "Platform-dependent (Native)";
	}

	public static String getLfOption()
	{
		return "LF (Unix, macOS)";
	}

	public static String getCrOption()
	{
		return "CR (classic macOS)";
	}

	public static String getCrLfOption()
	{
		return "CR+LF (Windows)";
	}

	public static String getAsIsOption()
	{
		return "As is (no conversion)";
	}

	public static String getForceOption()
	{
		return "Force";
	}

	public static String getChangeDescriptionTitle()
	{
		return "Change EOL-style (line-endings)";
	}

	public static String getEolStyleDescription()
	{
		return "This property defines which line-endings to use when updating or checking out from the repository.";
	}
}
