/*
 * Holds the user-visible strings for copy, move and rename: window titles, keep-history labels,
 * prompts, verbs and descriptions. Labels whose names start with "local" pass their base word
 * through Strings.localize, while the plain labels and verbs return it unchanged. The single-entry
 * dialog uses the file or directory titles, and the multi-entry dialog uses the plural ones.
 */
package talvatra;

public final class CopyMoveTexts {
    public static String localMoveLabel() {
        return Strings.localize(moveText());
    }

    public static String moveLabel() {
        return moveText();
    }

    public static String localRenameLabel() {
        return Strings.localize(renameText());
    }

    public static String localCopyLabel() {
        return Strings.localize(copyText());
    }

    public static String copyLabel() {
        return copyText();
    }

    public static String moveDescription() {
        return "Move the selected local file or directory (keeping the history information).";
    }

    public static String copyDescription() {
        return "Create a copy of the selected local file or directory.";
    }

    /**
     * The one base word behind copyLabel, copyVerb and localCopyLabel, so all three stay the same
     * text.
     */
    private static String copyText() {
        return "Copy";
    }

    /**
     * The one base word behind moveLabel, moveVerb and localMoveLabel.
     */
    private static String moveText() {
        return "Move";
    }

    private static String renameText() {
        return "Rename";
    }

    public static String targetDirectoryTitle() {
        return "Target Directory";
    }

    public static String moveFileTitle() {
        return "Move File";
    }

    public static String moveFileKeepingHistoryTitle() {
        return "Move File (keeping history)";
    }

    public static String copyFileTitle() {
        return "Copy File";
    }

    public static String copyFileKeepingHistoryTitle() {
        return "Copy file (keeping history)";
    }

    public static String fileTargetPrompt() {
        return "Provide the parent directory and new name of the file.";
    }

    public static String moveFilesTitle() {
        return "Move Files";
    }

    public static String copyFilesTitle() {
        return "Copy Files";
    }

    public static String moveDirectoriesTitle() {
        return "Move Directories";
    }

    public static String copyDirectoriesTitle() {
        return "Copy Directories";
    }

    public static String moveDirectoryTitle() {
        return "Move Directory";
    }

    public static String moveDirectoryKeepingHistoryTitle() {
        return "Move directory (keeping history)";
    }

    public static String directoryTargetPrompt() {
        return "Provide the parent directory and new name of the directory.";
    }

    public static String copyDirectoryTitle() {
        return "Copy Directory";
    }

    public static String copyDirectoryKeepingHistoryTitle() {
        return "Copy directory (keeping history)";
    }

    public static String moveVerb() {
        return moveText();
    }

    public static String copyVerb() {
        return copyText();
    }

    public static String moveFilesKeepingHistoryTitle() {
        return "Move files (keeping the history)";
    }

    /**
     * Returns the same text as newTargetDirectoryPrompt; the multi-entry dialog uses this one for
     * move and the other for copy.
     */
    public static String newTargetPrompt() {
        return newTargetSelectionText();
    }

    public static String copyFilesKeepingHistoryTitle() {
        return "Copy files (keeping the history)";
    }

    public static String newTargetDirectoryPrompt() {
        return newTargetSelectionText();
    }

    /**
     * Shared by both target prompts, so changing it changes both.
     */
    private static String newTargetSelectionText() {
        return "Select the new target directory.";
    }
}
