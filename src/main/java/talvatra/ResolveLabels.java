/*
 * Holds the English texts for the resolve dialogs, options and titles. Only getMarkResolvedText
 * runs its text through Strings.localize; the other getters return the literal, and the option
 * labels become the shared ChoiceValue constants in ResolveFileDialog.
 */
package talvatra;

public final class ResolveLabels {
	public static String getMarkResolvedText() {
		return Strings.localize(getMarkResolvedLabel());
	}

	public static String getMarkResolvedLabel() {
		return "Mark Resolved";
	}

	public static String getLeaveAsIsLabel() {
		return "Leave as is";
	}

	public static String getTakeOldLabel() {
		return "Take old (pristine copy before update/merge)";
	}

	public static String getTakeNewLabel() {
		return "Take new (pristine copy after update/merge)";
	}

	public static String getTakeWorkingLabel() {
		return "Take working copy (as it was before update/merge)";
	}

	public static String getContentLabel() {
		return "Content";
	}

	public static String getFileContentLabel() {
		return "File Content";
	}

	public static String getMarkResolvedTitle() {
		return "Mark Resolved";
	}
}
