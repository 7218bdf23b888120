/*
 * Supplies the fixed English texts for the repository browser dialog and its actions as static
 * getters. Three labels (show revision, set encoding and create directory) pass their title
 * through Strings.localize; all other getters return plain literals.
 */
package talvatra;

public final class BrowserStrings
{
	public static String getTitle()
	{
		return "Repository Browser";
	}

	/**
	 * Builds the prompt in a fixed order, directory before file. Both flags true gives "Select a
	 * directory or file", only includeFile gives "Select a file", and both false leaves just
	 * "Select a ".
	 */
	public static String getSelectPrompt(boolean includeDir, boolean includeFile)
	{
		StringBuilder str = new StringBuilder();
		str.append("Select a ");

		if (includeDir)
			str.append("directory");
		if (includeFile)
		{
			// The joiner is added only when both parts are present.
			if (includeDir)
				str.append(" or ");

			str.append("file");
		}
		return str.toString();
	}

	public static String getCreateDirHint()
	{
		return "If necessary, you can create directories.";
	}

	/**
	 * Shares the text of getRemoveLabel, so changing that label changes the button as well.
	 */
	public static String getRemoveButtonText()
	{
		return getRemoveLabel();
	}

	public static String getRemoveDescription()
	{
		return "Remove selected file or directory within repository.";
	}

	public static String getRemoveLabel()
	{
		return "Remove";
	}

	public static String getRemoveTitle()
	{
		return "Remove";
	}

	/**
	 * Derived from the title, so the two cannot drift apart; only the label goes through
	 * localization.
	 */
	public static String getShowRevisionLabel()
	{
		return Strings.localize(getShowRevisionTitle());
	}

	public static String getShowRevisionTitle()
	{
		return "Show Revision";
	}

	public static String getShowRevisionHint()
	{
		return "Select the revision to show";
	}

	public static String getShowRevisionDetail()
	{
		return "For the selected revision the repository files and directories will be displayed.";
	}

	public static String getSetEncodingLabel()
	{
		// Same pattern as the show revision label: the title text, localized.
		return Strings.localize(getSetEncodingTitle());
	}

	public static String getSetEncodingTitle()
	{
		return "Set Encoding";
	}

	public static String getEncodingHint()
	{
		return "Specify the character encoding.";
	}

	public static String getEncodingDetail()
	{
		return "The character encoding will be used to display the contents of files which do not have an explicit encoding set.";
	}

	public static String getCreateDirectoryLabel()
	{
		// Localizes the directory title; the button text and the name are separate literals.
		return Strings.localize(getCreateDirectoryTitle());
	}

	public static String getCreateDirButtonText()
	{
		return "Create Dir.";
	}

	public static String getCreateDirDescription()
	{
		return "Create a new directory in the repository.";
	}

	public static String getCreateDirectoryTitle()
	{
		return "Create Directory";
	}

	public static String getCreateDirectoryName()
	{
		return "Create Directory";
	}

	public static String getSelectLabel()
	{
		return "Select";
	}

	public static String getSelectDirectoryMessage()
	{
		return "Please select a directory.";
	}

	public static String getSelectFileOrDirectoryMessage()
	{
		return "Please select a file or directory.";
	}

	public static String getSelectFileMessage()
	{
		return "Please select a file.";
	}

	public static String getCopyLabel()
	{
		return "Copy";
	}

	public static String getMoveLabel()
	{
		return "Move";
	}

	public static String getShowHiddenFilesHint()
	{
		return "Show or hide files.";
	}

	public static String getCompareHint()
	{
		return "Compare selected files/directories.";
	}

	public static String getCompareLabel()
	{
		return "Compare";
	}

	public static String actionDescription()
	{
		return "Edit the properties of the selected file or directory.";
	}

	public static String secondaryMenuTitle()
	{
		return "Command";
	}
}
