package talvatra;

/**
 * User-visible strings of the Log command and its revision range choice. Only localizedName goes
 * through Strings.localize.
 */
public final class LogStrings {

    private LogStrings() {
    }

    /**
     * The command name as written, for callers that need the raw key.
     */
    public static String rawName() {
        return "Log";
    }

    public static String localizedName() {
        return Strings.localize(rawName());
    }

    public static String getLabel() {
        return rawName();
    }

    public static String getDescription() {
        return "Show the revisions that changed the selected file or directory.";
    }

    public static String allRevisionsLabel() {
        return "All revisions";
    }

    public static String theLastLabel() {
        return "The last";
    }

    public static String previousLabel() {
        return "Previous";
    }

    public static String revisionsLabel() {
        return "revisions";
    }

    public static String toDateLabel() {
        return "Back to date:";
    }

    public static String toRevisionLabel() {
        return "Back to revision:";
    }

    public static String daysLabel() {
        return "days";
    }

    public static String weeksLabel() {
        return "weeks";
    }

    public static String monthsLabel() {
        return "months";
    }
}
