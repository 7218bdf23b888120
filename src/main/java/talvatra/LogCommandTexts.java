/*
 * Supplies the fixed English labels, titles, tooltips and descriptions used by the log view's
 * actions and dialogs. Most getters return a literal; a few delegate to other text holders, and
 * the two label methods pass a title through Strings.localize so the label and its title share one
 * literal.
 */
package talvatra;

public final class LogCommandTexts
{
  public static String getLogTitle()
  {
    return "Log";
  }

  public static String getCompareWithWorkingCopyTitle()
  {
    return "Compare with Working Copy";
  }

  public static String getRollbackTitle()
  {
    return "Rollback";
  }

  public static String getRollbackDescription()
  {
    return "Rollback selected revision in working copy.";
  }

  public static String getShowChangesTitle()
  {
    return "Show Changes";
  }

  public static String getChangesTitle()
  {
    return "Changes";
  }

  public static String getShowChangesDescription()
  {
    return "Show the changes of the selected revision(s).";
  }

  public static String getSkipUnchangedTitle()
  {
    return "Skip Unchanged Revisions";
  }

  public static String getStopForCopiedTitle()
  {
    return "Stop for Copied Revisions";
  }

  public static String getLoadPropertiesTitle()
  {
    return "Load Properties";
  }

  public static String getLoadMergedTitle()
  {
    return "Load Merged Revisions";
  }

  /**
   * Derived from the title below so the menu label and the dialog title cannot drift apart; only
   * the label is localized.
   */
  public static String getChangeCommitMessageLabel()
  {
    return Strings.localize(getChangeCommitMessageTitle());
  }

  public static String getChangeCommitMessageTitle()
  {
    return "Change Commit Message";
  }

	/**
	 * The number is appended in decimal after a space, e.g. revision 42 gives the title text
	 * followed by " 42".
	 */
	public static String getChangeRevisionMessageTitle(long revision)
	{
		return "Change commit message for revison " + revision;
	}

  public static String getChangeMessageWarning()
  {
    // Shown before a commit message is changed, since the text warns that every client's Log Cache
    // for the repository must be rebuilt.
    return "Changing the commit message requires rebuilding the Log Cache for all TalvaTra clients accessing this " +
           "repository.";
  }

	public static String getCopyMessageTitle()
	{
		return "Copy Message";
	}

  /**
   * The first and second labels reuse the revision graph's label and description rather than their
   * own literals.
   */
  public static String getFirstLabel()
  {
    return RevisionGraphLabels.getGraphLabel();
  }

  public static String getSecondLabel()
  {
    return RevisionGraphLabels.getDescription();
  }

  public static String getLogMenuTitle()
  {
    return "Log";
  }
  
  public static String getLogDescription()
  {
    return "Show the log for the selected file.";
  }

  public static String getAnnotateTitle()
  {
    return "Annotate";
  }

  public static String getAnnotateDescription()
  {
    return "Show an annotated view for the selected file.";
  }

  /**
   * Option labels A to C take the Save As display name, name and description, in that order.
   */
  public static String getOptionLabelA()
  {
    return SaveAsMessages.getSaveAsDisplayName();
  }

  public static String getOptionLabelB()
  {
    return SaveAsMessages.getSaveAsName();
  }

  public static String getOptionLabelC()
  {
    return SaveAsMessages.getSaveAsDescription();
  }

  public static String getShowOnlyBelowDirectoryTitle()
  {
    return "Show Only Entries Below Selected Directory";
  }

  /**
   * Like the commit message label, localized from the export title so both read from the same
   * literal.
   */
  public static String getExportLabel()
  {
    return Strings.localize(getExportToFileTitle());
  }

  public static String getExportToFileTitle()
  {
    return "Export to File";
  }

  public static String getExportTitle()
  {
    return "Export";
  }

  public static String getExportDescription()
  {
    return "Export log information to file";
  }

  public static String getExportFileDescription()
  {
    return "Select the output file and format to write the log contents.";
  }

  public static String getCompareRevisionsTitle()
  {
    return "Compare Revisions";
  }

  public static String getShowAllRevisionsTitle()
  {
    return "Show All Revisions";
  }

  /**
   * The open and export file texts use lower-case method names but fill the same role as the
   * getters above.
   */
  public static String openFileLabel()
  {
    return "Open File";
  }

  public static String openFileTooltip()
  {
    return "Open the selected file as of the selected revision.";
  }

  public static String exportFileLabel()
  {
    return "Export File";
  }

  public static String exportFileTooltip()
  {
    return "Export the selected file as of the selected revision.";
  }
}
