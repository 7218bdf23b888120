/*
 * Fixed English texts for the file table. They cover column titles, drag-and-drop menu captions
 * and modified-state labels. The two describe methods build copy and move captions from a target
 * path and a flag.
 */
package talvatra;

import java.util.List;

public final class FileTableTexts {
	public static String getLastChangedTitle() {
		return "Last Changed";
	}

	public static String getLocalTimeTitle() {
		return "Local Time";
	}

	public static String getCopyFromTitle() {
		return "Copy From";
	}

	public static String getExtTitle() {
		return "Ext.";
	}

	public static String getLastAuthorTitle() {
		return "Last Author";
	}

	public static String getRevisionTitle() {
		return "Revision";
	}

	public static String getLastRevTitle() {
		return "Last Rev.";
	}

	public static String getLocalStateTitle() {
		return "Local State";
	}

	public static String getLockTitle() {
		return "Lock";
	}

	public static String getRemoteStateTitle() {
		return "Remote State";
	}

	public static String getFileTimeTitle() {
		return "File Time";
	}

	public static String getAttrsTitle() {
		return "Attrs.";
	}

	public static String getSizeTitle() {
		return "Size";
	}

	public static String getBranchTitle() {
		return "Branch";
	}


    public static String getChangeSetTitle() {
        return "Change Set";
    }

	/**
	 * Example: copying to the root gives "Copy to '/'". Moving to a path named lib gives "Move to
	 * 'lib'".
	 */
	public static String describeTransferTarget(RepoPath2 target, boolean copy) {
		StringBuilder result = new StringBuilder();

		if (copy) {
			result.append("Copy");
		} else {
			result.append("Move");
		}

		result.append(" to '");
		if (target.isRoot()) {
			result.append('/');
		} else {
			result.append(target.getName());
		}
		result.append("'");

		return result.toString();
	}

	/**
	 * statuses must hold RepoPath2 values. Exactly one gives its quoted display path, and any
	 * other count is printed as a number. Example: three paths being copied give "Copy 3 entries
	 * to '...'", and an empty list gives "0 entries".
	 */
	public static String describeTransferEntries(RepoPath2 target, List statuses, boolean copy) {
		StringBuilder result = new StringBuilder();

		if (copy) {
			result.append("Copy ");
		} else {
			result.append("Move ");
		}

		if (statuses.size() == 1) {
			result.append("'");
			result.append(((RepoPath2) statuses.get(0)).getDisplayPath());
			result.append("'");
		} else {
			result.append(statuses.size());
			result.append(" entries");
		}

		result.append(" to '");
		result.append(target.getDisplayPath());
		result.append("'.");

		return result.toString();
	}

	public static String getCancelDragLabel() {
		// The cancel label comes from the shared Strings texts rather than a text of its own.
		return Strings.cancelLabel();
	}

	public static String getCancelDragDescription() {
		return "Cancel the drag-and-drop operation.";
	}

	public static String getModifiedContentAndPropsLabel() {
		return "Modified (content and properties)";
	}

	public static String getModifiedPropsOnlyLabel() {
		return "Modified (properties only)";
	}
}
