/*
 * Supplies the fixed English texts of the patch dialogs; only the two title methods pass their
 * text through Strings.localize.
 */
package talvatra;

public final class PatchLabels
{
	public static String getCreatePatchTitle()
	{
		// Localizes the plain name rather than a separate key, so the title and the name share one
		// source text.
		return Strings.localize(getCreatePatchName());
	}

	public static String getCreatePatchBetweenUrlsTitle()
	{
		return Strings.localize(getCreatePatchBetweenUrls());
	}

	public static String getCreatePatchName()
	{
		return "Create Patch";
	}

	public static String getIgnoreAncestry()
	{
		return "Ignore ancestry";
	}

	public static String getFromUrl()
	{
		return "From URL";
	}

	public static String getRevisionLabel()
	{
		return "Revision";
	}

	public static String getToUrl()
	{
		return "To URL";
	}

	public static String getTargetRevisionLabel()
	{
		return "Revision";
	}

	public static String getOutputFileLabel()
	{
		return "Output File";
	}

	public static String getCreatePatchBetweenUrls()
	{
		return "Create Patch between URLs";
	}

	public static String getWhitespaceGroup()
	{
		return "For Whitespaces";
	}

	public static String getNoSpecialHandling()
	{
		return "No special handling";
	}

	public static String getIgnoreAmountChanges()
	{
		return "Ignore changes in the amount";
	}

	public static String getIgnoreAllWhitespace()
	{
		return "Ignore them completely";
	}

	public static String getIgnoreEolChanges()
	{
		return "Ignore changes in EOL-Style";
	}

	/**
	 * Returns the same text as getCreatePatchName; CreatePatchDialog uses this one for the header
	 * and the other for the window title.
	 */
	public static String getPatchTitle()
	{
		return "Create Patch";
	}
}
