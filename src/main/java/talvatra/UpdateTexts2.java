/*
 * Fixed English texts for the update and exclude actions and for the update dialog. Several
 * getters build on others, so a change to a base text carries over to them.
 */
package talvatra;

public final class UpdateTexts2 {

  /**
   * Label form of the action text, with mnemonics removed by Strings.stripMnemonics.
   */
  public static String getUpdateLabel() {
    return Strings.stripMnemonics(getUpdateAction());
  }

  public static String getUpdateText() {
    return getUpdateAction();
  }

  public static String getUpdateDescription() {
    return "Update local working copy from repository.";
  }

  /**
   * Also used as the update dialog's title and as the parent-confirmation title in UpdateAction.
   */
  public static String getUpdateAction() {
    return "Update";
  }

  public static String getUpdateToTitle() {
    return "Update To";
  }

  public static String getUpdateMoreLabel() {
    return Strings.stripMnemonics(getUpdateMoreText());
  }

  public static String getUpdateMoreText() {
    return "Update More";
  }

  public static String getPathLabel() {
    return "Path";
  }

  public static String getSetDepthLabel() {
    return "Set depth to working copy";
  }

  public static String getSetDepthDescription() {
    return "This option changes the sticky depth of the working copy. It can be used to retrieve more parts of the repository tree, and to exclude parts of the tree from the current working copy.";
  }

  public static String getForceLabel() {
    return "Allow unversioned obstructions (\"Force\")";
  }

  /**
   * Set as the name of the update dialog's OK button.
   */
  public static String getUpdateHeader() {
    return "Update";
  }

  public static String getBasicTab() {
    return "Basic";
  }

  public static String getAdvancedTab() {
    return "Advanced";
  }

  public static String getExcludeLabel() {
    return Strings.stripMnemonics(getExcludeTitle());
  }

  public static String getExcludeConfirmation() {
    return "Do you really want to exclude the selected entries from the working copy?";
  }

  /**
   * Names the Update More command through getUpdateMoreText, so renaming that text also changes
   * this hint.
   */
  public static String getExcludeHint() {
    return "If you need the entries later on, you can use " + getUpdateMoreText() + " to get them back.";
  }

  /**
   * Used for the exclude dialog title, for the ExcludeJob command title and, with mnemonics
   * stripped, for getExcludeLabel.
   */
  public static String getExcludeTitle() {
    return "Exclude from Working Copy";
  }

  public static String getExcludeButton() {
    return "Exclude";
  }

  public static String getIncludeExternalsLabel() {
    return "Include Externals";
  }

  public static String getUpdateWorkingCopyTitle() {
    return "Update working copy";
  }

  public static String getUpdateDialogDescription() {
    return "Get the latest changes from the repository or select another revision to update your working copy to.";
  }
}
