/*
 * Fixed texts for the Mark Replaced action; only getTitle passes through Strings.localize.
 */
package talvatra;

public final class MarkReplacedStrings {
  public static String getTitle() {
    return Strings.localize(getActionName());
  }

  public static String getActionName() {
    return "Mark Replaced";
  }

  public static String getConfirmMessage(final String displayName) {
    return "Do you want to mark " + displayName + " as replaced?";
  }

  public static String getConfirmMessageForCount(final int count) {
    // Chooses singular or plural: a count of 1 gives "mark 1 file", and a count of 3 gives "mark 3
    // files".
    return "Do you want to mark " + count + " " + (count == 1 ? "file" : "files") + " as replaced?";
  }

  public static String getDescription() {
    return "Replacing is similar to removing and adding without history, just in one revision.";
  }

  public static String getButtonLabel() {
    return "Mark";
  }
}
