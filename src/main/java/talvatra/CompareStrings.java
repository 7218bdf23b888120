/*
 * Supplies the fixed English texts of the compare and show-changes actions and dialogs; most
 * methods return constant literals.
 */
package talvatra;

import java.text.MessageFormat;

public final class CompareStrings {
  public static String getShowChangesLabel() {
    return "Show Changes";
  }

  public static String getChangesLabel() {
    return "Changes";
  }

  public static String getShowChangesDescription() {
    return "Compare local working copy with its pristine copy.";
  }

  public static String getCompareWithRevisionCaption() {
    // The label passes through Strings.localize with no arguments.
    return Strings.localize(getCompareWithRevisionLabel());
  }

  public static String getCompareTwoFilesLabel() {
    return "Compare 2 Files";
  }

  public static String getRefreshLabel() {
    return "Refresh";
  }

  public static String getRefreshDescription() {
    return "Refresh content from file system and recompare.";
  }

  /**
   * The path fills the {0} placeholder, so src/Main.java gives "[src/Main.java] - File/Revision
   * Compare"; MessageFormat treats apostrophes in a pattern specially, and this pattern contains
   * none.
   */
  public static String getDialogTitle(String filePath) {
    return MessageFormat.format("[{0}] - File/Revision Compare", filePath);
  }

  public static String getCompareLabel() {
    return "Compare";
  }

  public static String getCompareWithRevisionLabel() {
    return "Compare with Revision";
  }

  public static String getCompareWithRevisionQuestion() {
    return "Which local file shall be compared to which revision?";
  }

  /**
   * Returns the same text as getCompareLabel.
   */
  public static String getCompareActionLabel() {
    return "Compare";
  }

  public static String getWorkingCopyLabel() {
    return "Working copy";
  }

  public static String getPristineCopyLabel() {
    return "Pristine copy (from working copy metadata)";
  }

  /**
   * true gives At and false gives With, the same text that getWithLabel returns.
   */
  public static String getAtOrWithLabel(boolean at) {
    return at ? "At" : "With";
  }

  public static String getWithLabel() {
    return "With";
  }

  public static String getLocationLabel() {
    return "Location";
  }

  public static String getCompareWithHeadLabel() {
    return "Compare with HEAD";
  }

  public static String getCompareWithPreviousLabel() {
    return "Compare with Previous";
  }

  public static String hint() {
    return "Select the two repository locations to compare.";
  }

  public static String getTitle() {
    return "Compare Directories";
  }

  public static String getDescription() {
    return "Compare the contents of two directories.";
  }

  public static String getRecursiveLabel() {
    return "Recursive";
  }
}
