/*
 * Fixed English text for the Transactions view and its settings; each method returns the same
 * literal on every call.
 */
package talvatra;

public final class UiStrings {
  public static String minutesUnit() {
    return "minutes";
  }

  public static String transactionsTitle() {
    return "Transactions";
  }

  public static String authorLabel() {
    return "Author";
  }

  public static String fileCountLabel() {
    return "File/directory count";
  }

  public static String timeLabel() {
    return "Time";
  }

  public static String trunkBranchTagLabel() {
    return "Trunk/Branch/Tag";
  }

  public static String displayRevisionsPrefix() {
    return "Display revisions for the last";
  }

  public static String daysLabel() {
    return "days";
  }

  public static String butAtMostLabel() {
    return "But at most";
  }

  public static String revisionsLabel() {
    return "Revisions";
  }

  public static String nameLabel() {
    return "Name";
  }

  public static String urlLabel() {
    return "URL";
  }

  public static String limitLabel() {
    return "Limit";
  }

  /**
   * Returns the same text as nameLabel but is a separate method, so either can change without
   * affecting the other.
   */
  public static String nameColumnLabel() {
    return "Name";
  }

  public static String rootUrlLabel() {
    return "Root URL";
  }

  public static String enterNameMessage() {
    return "Please enter a name.";
  }

  public static String refreshEveryLabel() {
    return "Refresh every";
  }

  public static String refreshIntervalDescription() {
    return "Configure the refresh interval used for the standalone Transactions window and the project Transactions view (if automatic refresh is enabled).";
  }

  public static String projectIdentifierDescription() {
    return "To distinguish transactions of a project from those of additional URLs which are watched, project transactions will be labeled with the following identifier.";
  }

  public static String projectIdentifierLabel() {
    return "Project Identifier";
  }

  public static String showForEachRevisionLabel() {
    return "Show For Each Revision";
  }

  public static String askMasterPasswordLabel() {
    return "Ask for Master Password if required (to make sure Transactions can always refresh)";
  }
}
