/*
 * Builds the fixed English texts for the open-limit warning, its confirmation and its preference
 * page.
 */
package talvatra;

/**
 * Contains text messages for warnings about too many files opening at once.
 *
 */
public final class OpenWarningTexts {

    public static String getOpenButtonLabel() {
        return "Open";
    }

    /**
     * The action name is lowercased, so (20, "Open") gives "Do you really want to open 20 files at
     * once?"; a null name throws NullPointerException.
     */
    public static String buildConfirmMessage(final int maxFiles, final String actionName) {
        return "Do you really want to " + actionName.toLowerCase() + " " + maxFiles + " files at once?";
    }

    public static String buildLimitWarning(final int maximumNumberOfFilesToOpen, final String actionName) {
        return "This warning occurs when you try to " + actionName.toLowerCase() + " more than "
                + maximumNumberOfFilesToOpen
                + " files at once. You can change this limit in the Preferences.";
    }

    public static String getLimitLabel() {
        return "Don't open or compare more than";
    }

    public static String getFilesAtOnceLabel() {
        return "files at once";
    }

    public static String getOpenActionName() {
        return "Open";
    }
}
