/*
 * Static English text for the preferences dialog and its pages. Only getTitle passes its text
 * through Strings.localize; every other method returns a fixed literal unchanged.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public final class PreferencesTexts {
    /**
     * Localizes the Preferences label. PreferencesPage.setTitle uses the unlocalized label from
     * getPreferencesLabel instead.
     */
    public static String getTitle() {
        return Strings.localize(getPreferencesLabel());
    }

    public static String getIndependentSettingsDescription() {
        return "Change the project independent settings (preferences).";
    }

    /**
     * Also the source string that getTitle localizes.
     */
    public static String getPreferencesLabel() {
        return "Preferences";
    }

    public static String getRemoveObsoleteProjectsLabel() {
        return "Remove obsolete projects";
    }

    public static String getStartUpLabel() {
        return "Start-Up";
    }

    public static String getActionsLabel() {
        return "Actions";
    }

    public static String getCommitLabel() {
        return "Commit";
    }

    public static String getUserInterfaceLabel() {
        return "User Interface";
    }

    public static String getProjectLabel() {
        return "Project";
    }

    public static String getAuthenticationLabel() {
        return "Authentication";
    }

    /**
     * Description text for hiding directories according to the View-menu filters.
     */
    public static String getHideIgnoredDescription() {
        return "Hide ignored and repository-only directories according to View-menu filters";
    }

    public static String getTooltipsDescription() {
        return "Show file and directory tooltips";
    }

    public static String getFileNameMatchesLabel() {
        return "File Name Matches";
    }

    public static String getRecursionOptionsLabel() {
        return "Recursion Options";
    }

    public static String getBasicLabel() {
        return "Basic";
    }

    public static String getAdvancedDepthLabel() {
        return "Advanced (Depth)";
    }

    /**
     * Refers to the Subversion svn:mime-type property: text detection is attempted when that
     * property says binary.
     */
    public static String getMimeTypeDetectionDescription() {
        return "In case of svn:mime-type is binary, try to detect whether actually text type";
    }

    public static String getShellIntegrationLabel() {
        return "Shell Integration";
    }

    /**
     * Passed as the title of CrashReportingPanel by PreferencesPage.
     */
    public static String getCrashReportingLabel() {
        return "Crash Reporting";
    }

    /**
     * Long explanatory sentence for the crash reporting opt-in, mentioning that the option can be
     * changed later in the preferences.
     */
    public static String getCrashReportingDescription() {
        return "Please help to improve TalvaTra's quality by automatically sending 'crash footprints' which do not contain any sensitive information. You can change this option later in the preferences.";
    }

    /**
     * Always returns null; PreferencesPage passes that null as CrashReportingPanel's second
     * argument.
     */
    @Nullable
    public static String getNoValue() {
        return null;
    }
}
