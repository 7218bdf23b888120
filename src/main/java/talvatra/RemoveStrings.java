/*
 * Fixed texts for the remove dialog and command. getTitle and getRemoveEmptyDirsLabel go through
 * Strings.localize; the rest are returned as they are.
 */
package talvatra;

public final class RemoveStrings {
    public static String getTitle() {
        return Strings.localize(getName());
    }

    public static String getName() {
        return "Remove";
    }

    public static String getDescription() {
        return "Remove files from version control.";
    }

    /**
     * E.g. (1, true) gives "Remove Directory" and (3, false) gives "Remove Files".
     */
    public static String getRemoveTitle(int filesSelected, boolean directoryMode) {
        return "Remove " + pluralize(filesSelected, directoryMode);
    }

    /**
     * The noun is lower-cased, e.g. (2, true) gives "Do you want to remove the directories from
     * version control?".
     */
    public static String getConfirmMessage(int filesSelected, boolean directoryMode) {
        String pluralized = pluralize(filesSelected, directoryMode);
        return "Do you want to remove the " + pluralized.toLowerCase() + " from version control?";
    }

    public static String getJustRemoveLabel() {
        return "Just remove from SVN control";
    }

    public static String getRemoveAndDeleteLabel() {
        return "Remove from SVN control and delete locally";
    }

    public static String getRemoveLabel() {
        return "Remove";
    }

    public static String getForceLabel() {
        return "Force Removal (Ignore local modifications, etc.)";
    }

    public static String getRemoveEmptyDirsLabel() {
        return Strings.localize("Remove Empty Directories");
    }

    /**
     * The singular is used only for a count of exactly 1; 0 and negative counts take the plural.
     */
    private static String pluralize(int fileCount, boolean isDirectory) {
        if (isDirectory) {
            return fileCount == 1 ? "Directory" : "Directories";
        } else {
            return fileCount == 1 ? "File" : "Files";
        }
    }
}
