/*
 * Holds the fixed English texts of the import wizard: titles, labels, hints, and the prompts about
 * a location not named 'trunk' and about a non-empty target directory. Only localizedTitle goes
 * through Strings.localize, and every other method returns its text as written.
 * ImportDirectoryPage uses the directory texts and ImportProjectPage uses the project texts.
 */
package talvatra;

public final class ImportStrings {

  public static String localizedTitle() {
    return Strings.localize(title());
  }

  public static String title() {
    return "Import Into Repository";
  }

  public static String actionName() {
    return "Import";
  }

  public static String localDirectoryLabel() {
    return "Local Directory";
  }

  public static String selectDirectoryHint() {
    return "Select the unversioned directory which should be imported into the repository.";
  }

  public static String directoryLabel() {
    return "Directory";
  }

  public static String invalidDirectoryMessage() {
    return "Please select a valid and existing directory.";
  }

  public static String repositoryHint() {
    return "Choose into what repository the specified directory should be imported.";
  }

  public static String locationLabel() {
    return "Location";
  }

  public static String locationDescription() {
    return "Choose the import location. Usually this is a directory named 'trunk'. Optionally create new directories within the repository.";
  }

  /**
   * Title, question, hint and button label for asking the user to confirm a location that isn't
   * named 'trunk'.
   */
  public static String noTrunkTitle() {
    return "No Directory 'trunk' Selected";
  }

  public static String noTrunkQuestion() {
    return "Do you want to select a directory not named 'trunk'?";
  }

  public static String trunkHint() {
    return "If you want to follow the subversion standard, you should select a directory named 'trunk' to import.";
  }

  public static String continueLabel() {
    return "Continue";
  }

  public static String projectLabel() {
    return "Project";
  }

  public static String projectHint() {
    return "Decide whether to create a TalvaTra project for later usage.";
  }

  /**
   * Texts for confirming an import into a repository directory that already has content.
   */
  public static String nonEmptyTitle() {
    return "Import to non-empty directory";
  }

  public static String nonEmptyQuestion() {
    return "Do you really want to import into a non-empty repository directory?";
  }

  public static String nonEmptyExplanation() {
    return "The import is designed to create new projects/modules in the repository, so you usually will import into a new, empty directory. Otherwise, you probably want to Check Out an already existing project.";
  }
}
