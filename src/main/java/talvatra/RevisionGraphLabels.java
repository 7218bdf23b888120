/*
 * Holds the user-facing strings of the revision-graph feature as static getters. Only the title,
 * path and HTML-export labels pass through Strings.localize, and every other getter returns fixed
 * text.
 */
package talvatra;

public final class RevisionGraphLabels {

	/**
	 * Localizes the same text that getRawTitle returns, so callers that need the unlocalized form
	 * should call getRawTitle.
	 */
	public static String getTitle() {
		return Strings.localize(getRawTitle());
	}

	public static String getGraphLabel() {
		return "Graph";
	}

	public static String getDescription() {
		return "Show the Revision Graph for the selected file or directory.";
	}

	public static String getRawTitle() {
		return "Revision Graph";
	}

	public static String getLogScopeLabel() {
		return "Log Scope";
	}

	public static String getProjectRootLabel() {
		return "Project Root";
	}

	public static String getRepositoryRootLabel() {
		return "Repository Root (/)";
	}

	public static String getPathLabel() {
		return Strings.localize("Path");
	}

	public static String getReportChildrenLabel() {
		return "Report children";
	}

	public static String getGraphName() {
		return "Graph";
	}

	/**
	 * Wraps the URL in brackets before the feature name, so an argument of "trunk" gives "[trunk]
	 * - Revision Graph".
	 */
	public static String getWindowTitle(String url) {
		return "[" + url + "] - Revision Graph";
	}

	public static String getShowDeadLabel() {
		return "Show Dead Tags and Branches";
	}

	public static String getJoinSameLabel() {
		return "Join Same Locations";
	}

	public static String getShowMergeArrowsLabel() {
		return "Show Merge Arrows";
	}

	public static String getMergeArrowsHelp() {
		return "Show merge arrows.";
	}

	public static String getMergeArrowsLabel() {
		return "Merge Arrows";
	}

	public static String getClearMergeLabel() {
		return "Clear Merge Information";
	}

	public static String getShowMergeSourcesLabel() {
		return "Show Merge Sources";
	}

	public static String getExportHtmlLabel() {
		return Strings.localize("Export as HTML");
	}
}
