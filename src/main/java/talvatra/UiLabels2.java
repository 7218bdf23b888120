/*
 * Supplies fixed English labels for tag and branch browsing as static strings; the localized tag
 * browser label passes the base label through Strings.withEllipsis.
 */
package talvatra;

public final class UiLabels2 {
	public static String getTagBrowserLabel() {
		return "Tag Browser";
	}

	public static String getRevisionLabel() {
		return "Revision";
	}

	public static String getRemovedAtLabel() {
		return "Removed At";
	}

	public static String getRefreshLabel() {
		return "Refresh";
	}

	public static String getLocalizedTagBrowserLabel() {
		return Strings.withEllipsis(getTagBrowserLabel());
	}

	public static String getBranchesLabel() {
		return "Branches";
	}

	public static String getTagsLabel() {
		return "Tags";
	}

	public static String getSelectLabel() {
		return "Select";
	}

	public static String getRemovedTagsAndBranchesLabel() {
		return "Removed Tags and Branches";
	}
}
