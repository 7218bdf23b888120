/*
 * Holds the fixed texts of the merge UI. The two button labels and the revision range label go
 * through Strings.localize; the other methods return their text unchanged.
 */
package talvatra;

public final class MergeStrings {
    /**
     * Localizes the same "Merge" text that getMergeTitle returns as is.
     */
    public static String getMergeButtonLabel() {
        return Strings.localize(getMergeText());
    }

    public static String getMergeTitle() {
        return getMergeText();
    }

    public static String getMergeDescription() {
        return "Merge changes from the trunk, a tag or a branch.";
    }

    /**
     * Shared base text: getMergeButtonLabel and getMergeTitle build on it, and MergeDialog uses it
     * as the window title.
     */
    public static String getMergeText() {
        return "Merge";
    }

    public static String getReverseMergeLabel() {
        return "Reverse merge";
    }

    public static String getMergeFromLabel() {
        return "Merge From";
    }

    public static String getLocationLabel() {
        return "Location";
    }

    /**
     * Localizes the text from getMergeFromTwoSourcesText, so both change together.
     */
    public static String getMergeFromTwoSourcesButtonLabel() {
        return Strings.localize(getMergeFromTwoSourcesText());
    }

    public static String getMergeFromTwoSourcesText() {
        return "Merge from 2 Sources";
    }

    /**
     * Labels the choice in MergeDialog whose selection leaves the revision list empty.
     */
    public static String getAllRevisionsLabel() {
        return "All Revisions (not yet merged)";
    }

    public static String getRevisionRangeLabel() {
        return Strings.localize("Revision Range");
    }

    public static String getDestinationLabel() {
        return "Destination (Where the result will be stored at)";
    }

    public static String getPathLabel() {
        return "Path";
    }

    public static String getPointsToPrefix() {
        return "which points to ";
    }

    public static String getForceDeletionLabel() {
        return "Force deletion of locally modified files, if necessary (\"Force\")";
    }

    public static String getAllowMixedRevisionsLabel() {
        return "Allow operation on mixed-revision working copy (not recommended).";
    }

    public static String getMergeCaption() {
        return "Merge";
    }

    public static String getPreviewLabel() {
        return "Preview";
    }

    /**
     * Shown on the record-only checkbox in MergeOptionsPanel.
     */
    public static String getRecordOnlyLabel() {
        return "Record only (mark revisions as merged, but don\'t perform the actual merging)";
    }
}
