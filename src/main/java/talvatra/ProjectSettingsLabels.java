/*
 * Supplies the user-visible strings for the project settings dialogs and pages. Most methods
 * return fixed English text. settingsTitle, defaultSettingsTitle and conflictExtPatternsLabel pass
 * their text through Strings.localize.
 */
package talvatra;

public final class ProjectSettingsLabels {
    /**
     * Title used by ProjectSettingsDialog.
     */
    public static String projectSettingsTitle() {
        return "Project Settings";
    }

    /**
     * Page title used by TextFileEncodingPage.
     */
    public static String textFileEncodingTitle() {
        return "Text File Encoding";
    }

    public static String settingsTitle() {
        return Strings.localize("Settings");
    }

    /**
     * true returns the plural form; ProjectSettingsDialog passes its isPro flag here.
     */
    public static String rootPathsLabel(boolean enterprise) {
        return enterprise ? "Root Paths" : "Root Path";
    }

    /**
     * Title of ChangeRootPathsDialog.
     */
    public static String changeRootPathsTitle() {
        return "Change Root Paths";
    }

    public static String commitTimesHint() {
        return "(Re)set to Commit-Times after manipulating local files";
    }

    public static String autoPropsHint() {
        return "Apply auto-props from SVN 'config' file to added files";
    }

    public static String workingCopyTitle() {
        return "Working Copy";
    }

    public static String globalIgnoresTitle() {
        return "Global Ignores";
    }

    public static String eolStyleLabel() {
        return "EOL-Style";
    }

    public static String eolStyleHint() {
        return "Specify the default EOL-Style (line-endings) which will be set to added files.";
    }

    public static String defaultProjectSettingsTitle() {
        return "Default Project Settings";
    }

    public static String defaultSettingsTitle() {
        return Strings.localize("Default Settings");
    }

    public static String deactivatedLabel() {
        return "Deactivated";
    }

    /**
     * Same text as useConfigFileForConflictsLabel; ConflictsPage uses that other method.
     */
    public static String useConfigFileLabel() {
        return "Use from SVN 'config' file";
    }

    /**
     * Same wording as mimePatternsHint apart from the example pattern.
     */
    public static String ignorePatternsHint() {
        return "Use the following patterns (one per line, wildcards allowed, like '*.obj')";
    }

    public static String needsLockHint() {
        return "When adding files, set 'Needs Lock' for";
    }

    public static String locksTitle() {
        return "Locks";
    }

    public static String commitLockSuggestHint() {
        return "On Commit by default suggest to";
    }

    public static String releaseLocksLabel() {
        return "Release locks";
    }

    public static String keepLocksLabel() {
        return "Keep locks";
    }

    public static String keywordSubstHint() {
        return "The following Keyword Substitution options will be set as default to added files.";
    }

    public static String keywordSubstLabel() {
        return "Keyword Subst.";
    }

    public static String scanLabel() {
        return "Scan";
    }

    public static String scanOnLoadHint() {
        return "When loading a project, scan";
    }

    public static String wholeProjectLabel() {
        return "Whole project";
    }

    public static String onlyRootLabel() {
        return "Only root directory";
    }

    public static String binaryFilesTitle() {
        return "Binary Files";
    }

    public static String binaryFilesHint() {
        return "Specify which files shall always be treated as binary when adding them, regardless of their actual content.";
    }

    public static String mimeConfigLabel() {
        return "Use MIME-type registry file from SVN 'config' file";
    }

    /**
     * Differs from ignorePatternsHint only in the example pattern.
     */
    public static String mimePatternsHint() {
        return "Use the following patterns (one per line, wildcards allowed, like '*.pdf')";
    }

    public static String keepInputsLabel() {
        return "Keep input files after merging (monitored merge)";
    }

    public static String scanIntervalLabel() {
        return "Automatically scan for locks every";
    }

    public static String minutesLabel() {
        return "minutes";
    }

    /**
     * Page title of ConflictsPage.
     */
    public static String conflictsTitle() {
        return "Conflicts";
    }

    /**
     * Hint shown above the two conflict options.
     */
    public static String conflictExtHint() {
        return "Specify the file extensions which should be preserved when conflict files are created.";
    }

    /**
     * Label of ConflictsPage's config-file option.
     */
    public static String useConfigFileForConflictsLabel() {
        return "Use from SVN 'config' file";
    }

    public static String conflictExtPatternsLabel() {
        // Unlike the neighbouring labels, this one goes through Strings.localize.
        return Strings.localize("Use the following extensions (one per line, no wildcards but just plain extensions like 'doc')");
    }

    public static String defaultEolStyleLabel() {
        return "Default EOL-Style";
    }
}
