/*
 * Supplies the fixed English strings for the checkout dialogs, progress text and layout warnings.
 * Most methods return a constant; the ones that take arguments splice URLs or paths into the text,
 * and some go through Strings.withEllipsis.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class CheckOutMessages {
  /**
   * Same text as getActionTitle, passed through Strings.withEllipsis.
   */
  public static String getCheckOutTitle() {
    return Strings.withEllipsis(getActionTitle());
  }

  /**
   * Marked NotNull; getCheckOutTitle builds on it.
   */
  @NotNull
  public static String getActionTitle() {
    return "Check Out";
  }

  public static String getProjectTitle() {
    return "Check Out Project";
  }

  public static String getLocationLabel() {
    return "Location";
  }

  public static String getLocationDescription() {
    return "Select the file or directory you want to check out.";
  }

  public static String getLocalDirectoryLabel() {
    return "Local Directory";
  }

  public static String getLocalDirectoryDescription() {
    return "Enter or select a local directory, where the checked out project should be stored.";
  }

  public static String getLocalDirectoryTitle() {
    return "Local Directory";
  }

  public static String getFinalDirectoryDescription() {
    return "Checkout will be performed directly into the following final directory. If it does not exist yet, it will be created automatically.";
  }

  public static String getInvalidDirectoryMessage() {
    return "Please choose a valid directory.";
  }

  public static String getInvalidSubdirectoryMessage() {
    return "Please enter a valid subdirectory.";
  }

  /**
   * Progress text that CheckOutCommand.perform sets on the error handler, with the formatted
   * location label in quotes.
   */
  public static String getCheckingOutMessage(String url) {
    return Strings.withEllipsis("Checking out '" + url + "'");
  }

  public static String getExportingMessage(String url) {
    return Strings.withEllipsis("Exporting '" + url + "'");
  }

  public static String getCheckoutDirectoryLabel() {
    return "Checkout Directory";
  }

  public static String getProjectLabel() {
    return "Project";
  }

  public static String getOptionsTitle() {
    return "Options";
  }

  public static String getModeDescription() {
    return "Select whether to checkout a working copy or to export files only.";
  }

  public static String getWorkingCopyOption() {
    return "Check out a working copy";
  }

  public static String getExportOnlyOption() {
    return "Export only (don't create a working copy or a working copy metadata directory, i.e. \".svn\")";
  }

  public static String getUseEolOption() {
    return "Use EOL";
  }

  public static String getDepthLabel() {
    return "Checkout Depth";
  }

  public static String getDepthHint() {
    return "Select how much of the directory tree should be checked out.";
  }

  public static String getForceOption() {
    return "Overwrite locally existing files (\"Force\")";
  }

  public static String getRecursiveOption() {
    return "Check out recursively";
  }

  /**
   * Shown by confirmCheckOutLayout when the URL equals the repository's own URL, with
   * getProjectHintMessage as the detail.
   */
  public static String getWholeRepositoryWarning() {
    return "Do you really want to check out the whole repository?";
  }

  public static String getProjectHintMessage() {
    return "Usually you will only check out a certain project of the repository.";
  }

  /**
   * s is the project path taken from url.getSvnPath().getPath() and is quoted in the question;
   * getTrunkHint supplies the detail.
   */
  public static String getWholeProjectWarning(String s) {
    return "Do you really want to check out the whole project '" + s + "'?";
  }

  /**
   * This warning and the tags warning appear when the URL path is exactly branches or tags.
   */
  public static String getAllBranchesWarning() {
    return "Do you really want to check out all branches?";
  }

  public static String getAllTagsWarning() {
    return "Do you really want to check out all tags?";
  }

  public static String getTrunkHint() {
    return "Usually the trunk, a tag or a branch is checked out. This will prevent your working copy from growing rapidly and you can easily Switch to other locations later on.";
  }

  public static String getDialogTitle() {
    return "Check Out";
  }

  public static String getLayoutCheckingMessage() {
    return Strings.withEllipsis("Checking repository layout");
  }

  /**
   * Question text for the dialog that resolveCheckOutTarget shows; getSubdirectoryWarning supplies
   * its detail.
   */
  public static String getParentCheckOutQuestion() {
    return "Do you want to additionally check out the path up to the project root?";
  }

  /**
   * Joins an explanation, the selected URL and the project root URL into three blocks separated by
   * blank lines; resolveCheckOutTarget passes raw URLs for both arguments.
   */
  public static String getSubdirectoryWarning(String selectedUrl, String projectUrl) {
    StringBuilder b = new StringBuilder();
    b.append("You have selected a sub-directory of your project. To use certain features, like tags, it's recommended to also check out parent directories up to your project root non-recursively. This will also allow you to fetch more parts of your project later.");
    b.append("\n\n");
    b.append("Selected directory:\n");
    b.append(selectedUrl);
    b.append("\n\n");
    b.append("Project root (to be checked out non-recursively):\n");
    b.append(projectUrl);
    return b.toString();
  }
}
