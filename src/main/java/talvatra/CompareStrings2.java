/*
 * Holds the fixed English texts of the repository compare user interface; only the title has a
 * localized variant.
 */
package talvatra;

public final class CompareStrings2 {
  /**
   * Passes the plain title through Strings.localize; the other getters return unlocalized text.
   */
  public static String getLocalizedTitle() {
    return Strings.localize(getTitle());
  }

  public static String getTitle() {
    return "Compare Repository Files or Directories";
  }

  /**
   * The help text is not defined here; it comes from PatchLabels.getIgnoreAncestry.
   */
  public static String getHelpText() {
    return PatchLabels.getIgnoreAncestry();
  }

  public static String getActionName() {
    return "Compare";
  }

  public static String getShowChangesName() {
    return "Show Changes";
  }

  public static String getChangesName() {
    return "Changes";
  }

  public static String getShowChangesDescription() {
    return "Show the changes for the selected file using the file compare.";
  }

  public static String getRecursiveDescription() {
    return "If selected, files from subdirectories are also shown.";
  }

  public static String getContentName() {
    return "Content";
  }

  public static String getPropertiesName() {
    return "Properties";
  }

  public static String getModificationName() {
    return "Modification";
  }

  public static String getButtonLabel() {
    return "Compare";
  }
}
