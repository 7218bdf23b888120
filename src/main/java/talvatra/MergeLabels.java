/*
 * Fixed English texts for the merge action and preview dialog; the preview title is "Merge Preview
 * for " followed by the given title.
 */
package talvatra;

public final class MergeLabels {
    public static String getTitle() {
        return "Merge";
    }

    public static String getDescription() {
        return "Perform the merge actually.";
    }

    public static String getPreviewTitle(String title) {
        return "Merge Preview for " + title;
    }

    public static String getResolutionsTitle() {
        return "xMerge Resolutions";
    }
}
