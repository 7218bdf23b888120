package talvatra;

/**
 * User-visible strings of the page that edits a directory's bugtraq (issue tracker) properties.
 */
public final class BugtraqStrings {

    private BugtraqStrings() {
    }

    public static String getHeader() {
        return "Bugtraq Properties";
    }

    public static String getIdSectionText() {
        return "How issue IDs are entered when committing:";
    }

    public static String getIssueRegexLabel() {
        return "Issue ID label:";
    }

    public static String getIssueRegexHint() {
        return "Shown next to the issue ID field of the commit dialog.";
    }

    public static String getUrlLabel() {
        return "Issue IDs are numbers";
    }

    public static String getMessageSectionText() {
        return "How the issue ID is added to the commit message:";
    }

    public static String getMessageLabel() {
        return "Message:";
    }

    public static String getIssueUrlLabel() {
        return "Issue URL:";
    }

    public static String getAppendLabel() {
        return "Message position:";
    }

    public static String getAppendTrueText() {
        return "After the commit message";
    }

    public static String getAppendFalseText() {
        return "Before the commit message";
    }

    public static String getCommitLabel() {
        return "Without issue ID:";
    }

    public static String getCommitTrueText() {
        return "Warn before committing";
    }

    public static String getCommitFalseText() {
        return "Commit without warning";
    }

    public static String getLogSectionText() {
        return "How issue IDs are found in log messages:";
    }

    public static String getLogRegexLabel() {
        return "Log regex";
    }

    public static String getLogRegexHint() {
        return "Regular expression that finds the issue references in a log message.";
    }

    public static String getLogOnlyLabel() {
        return "ID regex";
    }

    public static String getLogOnlyHint() {
        return "Regular expression that takes the issue IDs out of the found references.";
    }
}
