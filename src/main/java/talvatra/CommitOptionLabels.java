/*
 * Supplies the fixed English label texts for the commit option controls. Each static method
 * returns one constant string, and none of them reads or changes any state, so callers may use
 * them in any order.
 */
package talvatra;

final class CommitOptionLabels {
    public static String scanningLabel() {
        return "When scanning for committable items";
    }

    public static String addUnversionedFilesLabel() {
        return "Add unversioned files and directories";
    }

    public static String removeMissingFilesLabel() {
        return "Remove missing files and directories";
    }

    public static String detectMovesLabel() {
        return "Detect moved and renamed files";
    }

    public static String removeRemovedParentDirectoriesLabel() {
        return "Remove removed parent directories";
    }

    public static String removeEmptyParentDirectoriesLabel() {
        return "Also remove empty parent directories";
    }

    public static String showDirectoryConfigurationPageLabel() {
        return "Show directory configuration page";
    }

    public static String skipChangeSetEntriesLabel() {
        return "Skip Change Set entries";
    }

    public static String remindCommitMessageLabel() {
        return "Remind me to enter a commit message";
    }

    /**
     * Read together with enteredCommitMessagesLabel, this text forms one phrase with a count
     * between the two halves.
     */
    public static String rememberUpToLabel() {
        return "Remember up to";
    }

    public static String enteredCommitMessagesLabel() {
        return "entered commit messages";
    }

    public static String trimWhitespacesLabel() {
        return "Trim whitespaces from commit message";
    }

    public static String warnCaseChangedLabel() {
        return "Warn for case-changed files";
    }

    public static String forFileCommitsLabel() {
        return "For File Commits";
    }

    /**
     * This text and the next three form a graded set, from no warning at all, to directories up to
     * the root, to any directories, to directories and files.
     */
    public static String doNotWarnMissedLabel() {
        return "Do not warn for potentially missed files or directories";
    }

    public static String warnMissedDirectoriesRootLabel() {
        return "Warn for potentially missed directories, just up to the root";
    }

    public static String warnAnyMissedDirectoriesLabel() {
        return "Warn for any potentially missed directories";
    }

    public static String warnAnyMissedDirectoriesOrFilesLabel() {
        return "Warn for any potentially missed directories or files";
    }

    /**
     * This text ends without a full sentence, so it is meant to lead into a further choice shown
     * after it.
     */
    public static String suggestToLabel() {
        return "And suggest to";
    }
}
