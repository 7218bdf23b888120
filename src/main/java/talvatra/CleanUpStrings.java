package talvatra;

/**
 * String constants for Clean UP.
 */
public final class CleanUpStrings {
  /**
   * @return Clean up title
   */
  public static String getTitle() {
    // Formats the action name; the title has the same text as the action name and label.
    return Strings.localize(getActionName());
  }

  /**
   * @return Clean up question
   */
  public static String getQuestion() {
    return "Do you want to clean up your working copy now?";
  }

  /**
   * @return Clean up note
   */
  public static String getNote() {
    return "Note: This has only effects if your working copy is locked. In this case it will try to complete previously failed local operations.";
  }

  /**
   * @return Clean Up
   */
  public static String getActionName() {
    return "Clean Up";
  }

  /**
   * @return Clean Up
   */
  public static String getLabel() {
    return "Clean Up";
  }

}
