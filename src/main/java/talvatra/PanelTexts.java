package talvatra;

/**
 * Texts of the toolbars of the merge window.
 */
public final class PanelTexts {
    private PanelTexts() {
    }

    public static String getMergeTitle() {
        return MergeStrings.getMergeTitle();
    }

    public static String getRevGraphName() {
        return RevisionGraphLabels.getTitle();
    }

    public static String getRevisionGraphTooltip() {
        return RevisionGraphLabels.getDescription();
    }

    public static String getSubdirectoriesTooltip() {
        return "If selected, files from subdirectories are also shown.";
    }
}
