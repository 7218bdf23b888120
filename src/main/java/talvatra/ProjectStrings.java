/*
 * Fixed English texts for the project manager: opening modes, working-copy labels and a clean-up
 * prompt. Only the two label getters pass their text through Strings.localize; the others return
 * literals as they are. getRemoveWorkingCopyLabel reuses getRemoveWorkingCopy, so the raw and
 * localized forms share one text.
 */
package talvatra;

/**
 * All strings related to the project manager.
 */
public final class ProjectStrings {
    public static String getOpenProject() {
        return "Open Project";
    }

    public static String getInCurrentWindow() {
        return "In current window";
    }

    public static String getAsk() {
        return "Ask";
    }

    public static String getInNewWindow() {
        return "In new window";
    }

    public static String getRemoveWorkingCopyLabel() {
        return Strings.localize(getRemoveWorkingCopy());
    }

    public static String getRemoveWorkingCopy() {
        return "Remove Working Copy";
    }

    public static String getEditWorkingCopyLabel() {
        return Strings.localize("Edit Working Copy");
    }

    public static String getEditWorkingCopyRoot() {
        return "Edit Working Copy Root";
    }

    public static String getCleanUpRequiredTitle() {
        return "Clean up required";
    }

    public static String getCleanUpRequiredMessage() {
        // The command name is joined in from its own literal, and the message reads "...run
        // 'cleanup' if it was interrupted."
        return "Previous operation has not finished; run '" + "cleanup" + "' if it was interrupted.";
    }

    public static String getCleanUpQuestion() {
        return "Do you want to proceed with clean up?";
    }

    public static String getCleanUp() {
        return "Clean Up";
    }
}
