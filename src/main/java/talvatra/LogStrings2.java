/*
 * Fixed English texts for the log view's column labels, titles and notices. Each is a static
 * method returning a literal, and AuthorColumn and CommitMessageColumn take their headers from
 * here.
 */
package talvatra;

public final class LogStrings2 {
  public static String fileDisplayLimit() {
    return "[File display limited]";
  }

  public static String dateLabel() {
    return "Date";
  }

  public static String getFilterTitle() {
    return "Filter";
  }

  public static String timeLabel() {
    return "Time";
  }

  public static String authorLabel() {
    return "Author";
  }

  public static String pathLabel() {
    return "Path";
  }

  public static String revisionLabel() {
    return "Revision";
  }

  public static String revisionsLabel() {
    return "Revisions";
  }

  public static String commitMessageLabel() {
    return "Commit Message";
  }

  public static String revisionInfoLabel() {
    return "Revision Info";
  }

  public static String directoriesLabel() {
    return "Directories";
  }

  public static String filesLabel() {
    return "Files";
  }

  public static String nameLabel() {
    return "Name";
  }

  public static String copyFromLabel() {
    return "Copy From";
  }

  /**
   * Brackets the given text before the suffix, so logTitle("repo") returns "[repo] - Log" and a
   * null argument shows as "[null] - Log".
   */
  public static String logTitle(final String repositoryUrl) {
    return "[" + repositoryUrl + "] - Log";
  }

  public static String fileCountLabel() {
    return "File Count";
  }

  public static String queryLabel() {
    return "Query";
  }

  public static String modifyLabel() {
    return "Modify";
  }

  public static String editLabel() {
    return "Edit";
  }
}
