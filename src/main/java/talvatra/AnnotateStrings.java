package talvatra;

/**
 * User-visible strings for annotating a file.
 */
public final class AnnotateStrings {
    private AnnotateStrings() {
    }

    public static String getName() {
        return "Annotate";
    }

    /**
     * The menu label; the ellipsis marks that a dialog opens.
     */
    public static String getLabel() {
        return Strings.withEllipsis(getName());
    }

    public static String getMnemonicLabel() {
        return "&Annotate";
    }

    public static String getDescription() {
        return "Shows for each line of the file the revision and author of its last change.";
    }

    public static String getNoRevisionsMessage() {
        return "There are no revisions to annotate in the selected range.";
    }

    public static String getViewRevisionLabel() {
        return "View revision:";
    }

    public static String getRevisionColumn() {
        return "Revision";
    }

    public static String getFirstRevisionLabel() {
        return "First Revision";
    }

    public static String getPreviousRevisionLabel() {
        return "Previous Revision";
    }

    public static String getNextRevisionLabel() {
        return "Next Revision";
    }

    public static String getLastRevisionLabel() {
        return "Last Revision";
    }

    public static String getPrecedingLineLabel() {
        return "Revision of Preceding Line Change";
    }
}
