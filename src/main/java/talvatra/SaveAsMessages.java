/*
 * Fixed English UI strings for saving a repository file revision locally. getSaveAsDisplayName
 * capitalises getSaveAsName, which returns getSaveAsTitle, so changing the title text changes
 * both.
 */
package talvatra;

public final class SaveAsMessages {
  public static String getSaveAsDisplayName() {
    return Strings.capitalize(getSaveAsName());
  }

  public static String getSaveAsName() {
    return getSaveAsTitle();
  }

  public static String getSaveAsDescription() {
    return "Save the selected file revision from the repository as a local file.";
  }

  public static String getTargetPathLabel() {
    return "Target Path";
  }

  public static String getExpandKeywordsLabel() {
    return "Expand Keywords";
  }

  public static String getSaveAsTitle() {
    return "Save As";
  }

  public static String getSaveFileAsTitle() {
    return "Save file as";
  }

  public static String getSaveLocationHint() {
    return "Provide the path where the file should be stored locally.";
  }

  public static String getSaveAsButtonText() {
    return "Save As";
  }
}
