/*
 * Fixed English UI strings for the repository copy, move and rename dialogs: labels, titles,
 * action names, and the prompts shown when a move target needs to differ from its source. Every
 * getter returns a constant literal.
 */
package talvatra;

public final class CopyMoveMessages {
  public static String getRenameLabel() {
    return "Rename";
  }

  public static String getCopyLabel() {
    return "Copy";
  }

  public static String getCopyDescription() {
    return "Create a copy of the selected file or directory at another location in the repository.";
  }

  public static String getMoveLabel() {
    return "Move";
  }

  public static String getMoveDescription() {
    return "Move the selected file or directory within the repository.";
  }

  public static String getCopyOrMoveTitle() {
    return "Copy or Move";
  }

  public static String getToLabel() {
    return "To";
  }

  public static String getContentsIntoLabel() {
    return "Contents Into";
  }

  public static String getRenameDirectoryTitle() {
    return "Rename Directory";
  }

  public static String getRenameFileTitle() {
    return "Rename File";
  }

  /**
   * Returns the same text as getCopyLabel, just as getMoveAction returns the same text as
   * getMoveLabel.
   */
  public static String getCopyAction() {
    return "Copy";
  }

  public static String getMoveAction() {
    return "Move";
  }

  public static String getShowHeadRevisionLabel() {
    return "After command execution show repository at HEAD revision";
  }

  public static String getDifferentTargetMessage() {
    return "You need to specify a different target path. You should move it to a different directory or rename it.";
  }

  public static String getMoveRenameQuestion() {
    return "Do you want to move/rename?";
  }

  public static String getCopyInsteadQuestion() {
    return "Maybe you wanted to copy instead?";
  }
}
