/*
 * Holds the label texts for change-set actions and options.
 */
package talvatra;

public final class ChangeSetStrings {
  public static String editPropertiesLabel() {
    return Strings.localize("Edit Properties");
  }

  public static String deleteLabel() {
    return Strings.localize("Delete");
  }

  public static String moveToChangeSetLabel() {
    return Strings.localize("Move to Change Set");
  }

  /**
   * From here on, texts are returned as they are, without going through Strings.localize.
   */
  public static String moveDownLabel() {
    return "Move Down";
  }

  public static String moveUpLabel() {
    return "Move Up";
  }

  public static String messageLabel() {
    return "Message";
  }

  public static String deleteWhenEmptyHint() {
    return "Delete this Change Set automatically once it gets empty";
  }

  public static String dropUncommittableHint() {
    return "Automatically drop uncommittable entries";
  }

  public static String getCreateLabel() {
    return "New Change Set...";
  }

  public static String getRenameLabel() {
    return "Rename Change Set...";
  }

  public static String getDefaultLabel() {
    return "Set as Default Change Set";
  }
}
