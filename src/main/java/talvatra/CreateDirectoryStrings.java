/*
 * Holds the fixed English texts for the create-directory dialog and action. localizedTitle passes
 * title through Strings.localize, while every other method returns its text as written.
 */
package talvatra;

public final class CreateDirectoryStrings {

  public static String localizedTitle() {
    return Strings.localize(title());
  }

  public static String title() {
    return "Create Directory";
  }

  public static String actionName() {
    return "Create Directory";
  }

  public static String nameLabel() {
    return "Name";
  }

  public static String scheduleLabel() {
    return "Schedule for addition";
  }

  public static String pathExample() {
    return "Example: dir/subdir";
  }

  public static String description() {
    return "Create a local directory";
  }

  public static String hint() {
    return "Enter the name or relative path of the new directory.";
  }
}
