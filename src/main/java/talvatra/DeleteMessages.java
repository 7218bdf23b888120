/*
 * Static texts for the delete action and its dialog. `getLabel` localizes the physical label, and
 * `getActionName` reuses the plain verb.
 */
package talvatra;

import java.util.Collection;

public final class DeleteMessages {

  public static String getLabel() {
    return Strings.localize(getPhysicalLabel());
  }

  public static String getActionName() {
    return getDeleteVerb();
  }

  public static String getDescription() {
    return "Delete local files or directory.";
  }

  public static String getPhysicalLabel() {
    return "Delete Physically";
  }

  public static String getTrashLabel() {
    return "Move to Trash";
  }

  public static String getDeleteVerb() {
    return "Delete";
  }

  public static String getFileCountMessage(int count) {
    return "Do you really want to delete " + count + " files?";
  }

  public static String getRestoreWarning() {
    return "You will not be able to restore the file content!";
  }

  public static String getDirectoryMessage(Collection directories) {
    // Callers must pass a non-empty collection.
    Preconditions.check(directories != null && directories.size() > 0);

    // A single entry is cast to `DirectoryNode` and named by its display path; any other count
    // gives a total, so three entries give "delete 3 directories recursively".
    if (directories.size() == 1) {
      String url = ((DirectoryNode) directories.iterator().next()).getRepoPath().getDisplayPath();
      return "Do really want to delete directory '" + url + "' recursively?";
    }
    return "Do really want to delete " + directories.size() + " directories recursively?";
  }

  public static String getLocalChangesWarning() {
    return "Your local changes will be lost after deletion!";
  }
}
