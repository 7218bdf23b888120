/*
 * Supplies fixed label texts for selecting committable files and for selecting a directory.
 */
package talvatra;

public final class SelectionTexts {

    public static String getSelectCommittableFilesText() {
        return "Select Committable Files";
    }

    public static String getSelectDirectoryText() {
        return "Select Directory";
    }

}
