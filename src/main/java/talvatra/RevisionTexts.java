/*
 * Fixed English texts for the revision chooser's title and its select label.
 */
package talvatra;

final class RevisionTexts {

  public static String getRevisionsTitle(String path) {
    return "Revisions for " + path;
  }

  public static String getSelectLabel() {
    return "Select";
  }
}
