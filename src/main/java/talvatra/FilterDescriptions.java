/*
 * Fixed English titles and descriptions for the file list's filter options, with one static getter
 * per text. Each returns a string literal, so callers can build labels and tooltips without
 * holding state. The locked-files option has only a description here.
 */
package talvatra;

public final class FilterDescriptions {
	public static String getSubdirectoriesTitle() {
		return "Files from Subdirectories";
	}

	public static String getSubdirectoriesDescription() {
		return "If selected, files from subdirectories will be shown, otherwise only those from the current directory.";
	}

	public static String getIgnoredTitle() {
		return "Ignored Files";
	}

	public static String getIgnoredDescription() {
		return "If selected, ignored files will be shown.";
	}

	public static String getUnversionedTitle() {
		return "Unversioned Files";
	}

	public static String getUnversionedDescription() {
		return "If selected, unversioned files will be shown.";
	}

	public static String getUnchangedTitle() {
		return "Unchanged Files";
	}

	public static String getUnchangedDescription() {
		return "If selected, unchanged files will be shown.";
	}

	public static String getRemoteChangedTitle() {
		return "Remote Changed Files";
	}

	public static String getRemoteChangedDescription() {
		// The remote filter is shown as independent of the local state, but it can only show
		// something once the remote state has been loaded, as the text tells the user.
		return "When selected, remotely changed files will be shown, regardless of their local state." +
				" The remote state has to be loaded.";
	}

	public static String getChangeSetTitle() {
		return "Files Assigned to Change Set";
	}

	public static String getChangeSetDescription() {
		return "If selected, files assigned to a Change Set will be shown.";
	}

	public static String getLockedFilesDescription() {
		return "If selected, only locked files will be shown.";
	}
}
