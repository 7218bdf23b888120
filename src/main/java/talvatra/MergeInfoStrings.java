/*
 * Fixed texts for the merge-info editor; only getTitle passes through Strings.localize, and the
 * rest are returned as written.
 */
package talvatra;

public final class MergeInfoStrings {
  public static String getTitle() {
    return Strings.localize("Merge Info");
  }

  public static String getEditTitle() {
    return "Edit Merge Info";
  }

  public static String getDescription() {
    return "Edit svn:mergeinfo (for advanced users only!)";
  }

  public static String getWarning() {
    return "Warning! Changing the svn:mergeinfo can seriously confuse merge-tracking. " +
      "Alternatively use the Merge command with the 'Record only' option selected.";
  }
}
