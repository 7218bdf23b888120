/*
 * Static lookup from each ItemState to a short label and a one-sentence description. All the pairs
 * are built once by the static initializer. The CollectionUtils overloads first map the status to
 * an ItemState with itemStateOf and then read the same table. A state with no entry makes get
 * return null, and the field access then throws NullPointerException.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

final class FileStatusTexts {
	/**
	 * Keyed by ItemState and holding FileStatusTexts values; it is raw, so the getters cast on
	 * each read.
	 */
	private static final Map statusTexts = new HashMap();

	static {
		// Each put adds one state. Putting the same key again would replace the earlier texts.
		statusTexts.put(
				ItemState.added,
				new FileStatusTexts(
						"Added",
						"File is scheduled for addition."
				));
		statusTexts.put(
				ItemState.case_changed,
				new FileStatusTexts(
						"Case-Changed",
						"File name case has changed. " + "This operation is not supported in combination of SVN and your Operating System."
				));
		statusTexts.put(
				ItemState.conflict,
				new FileStatusTexts(
						"Conflict",
						"An updating command lead to conflicting changes either in content or properties."
				));
		statusTexts.put(
				ItemState.copied,
				new FileStatusTexts(
						"Copied",
						"File has been added with history."
				));
		statusTexts.put(
				ItemState.history_scheduled,
				new FileStatusTexts(
						"History-Scheduled",
						"A parent directory has been added with history, " + "which implicitly adds this file with history."
				));
		statusTexts.put(
				ItemState.history_scheduled_modified,
				new FileStatusTexts(
						"History-Scheduled (Modified)",
						"A parent directory has been added with history, " + "which implicitly adds this file with history. " + "Also, this file is modified."
				));
		statusTexts.put(
				ItemState.ignored,
				new FileStatusTexts(
						"Ignored",
						"File is not under version control (exists only locally) and is marked to be ignored."
				));
		statusTexts.put(
				ItemState.inaccessible,
				new FileStatusTexts(
						"Inaccessible",
						"File content is inaccessible. Probably it is locked by another running application. " + "Also, an invalid svn:eol-style may cause this."
				));
		statusTexts.put(
				ItemState.incomplete,
				new FileStatusTexts(
						"Incomplete",
						"Directory is incomplete, probably because an updating command was interrupted."
				));
		statusTexts.put(
				ItemState.missing,
				new FileStatusTexts(
						"Missing",
						"File is versioned, but does not exist locally."
				));
		statusTexts.put(
				ItemState.merged,
				new FileStatusTexts(
						"Merged",
						"An updating command lead to non-conflicting changes either in content or properties."
				));
		statusTexts.put(
				ItemState.modified,
				new FileStatusTexts(
						"Modified",
						"File is modified in its content or properties " + "(compared to its revision in the repository, i.e. to its pristine copy)."
				));
		statusTexts.put(
				ItemState.moved,
				new FileStatusTexts(
						"Moved",
						"File has been renamed or moved to here from somewhere else."
				));
		statusTexts.put(
				ItemState.obstructed,
				new FileStatusTexts(
						"Obstructed",
						"A directory exists locally, but according to the pristine copy " + "(i.e. the information from the repository) it should be a file. " + "Please backup contents of the directory, then remove it and update " + "the file from repository."
				));
		statusTexts.put(
				ItemState.phantom,
				new FileStatusTexts(
						"Phantom",
						"An entry which does not actually exist in the working copy, usually a tree-conflict."
				));
		statusTexts.put(
				ItemState.remote,
				new FileStatusTexts(
						"Remote",
						"File only exists in the repository. This state is only used for the remote state command."
				));
		statusTexts.put(
				ItemState.removed,
				new FileStatusTexts(
						"Removed",
						"File is scheduled for removal."
				));
		statusTexts.put(
				ItemState.replaced,
				new FileStatusTexts(
						"Replaced",
						"File has been scheduled for removal and added again."
				));
		statusTexts.put(
				ItemState.unchanged,
				new FileStatusTexts(
						"Unchanged",
						"File is under version control, not modified and equal to its " + "revision in the repository, i.e. to its pristine copy."
				));
		statusTexts.put(
				ItemState.unversioned,
				new FileStatusTexts(
						"Unversioned",
						"File is not under version control, but only exists locally."
				));
	}

	/**
	 * label is the short name, and description is the longer explanation; both are fixed at
	 * construction.
	 */
	private final String label, description;

	/**
	 * Example: ItemState.added gives "Added".
	 */
	public static String getLabel(ItemState status) {
		return ((FileStatusTexts) statusTexts.get(status)).label;
	}

	public static String getDescription(ItemState status) {
		return ((FileStatusTexts) statusTexts.get(status)).description;
	}

	/**
	 * Example: DELETED maps to removed, which gives "Removed".
	 */
	public static String getLabel(CollectionUtils status) {
		return getLabel(itemStateOf(status));
	}

	public static String getDescription(CollectionUtils status) {
		return getDescription(itemStateOf(status));
	}

	/**
	 * The item state whose texts describe a list status; the reverse of CollectionUtils.kindOf.
	 */
	private static ItemState itemStateOf(CollectionUtils status) {
		// A switch expression over an enum must cover every constant or it does not compile, so a
		// new CollectionUtils value forces a choice here. CONFLICTED and TREE_CONFLICT both show
		// "Conflict".
		return switch (status) {
			case NORMAL -> ItemState.unchanged;
			case ADDED -> ItemState.added;
			case MOVED -> ItemState.moved;
			case MODIFIED -> ItemState.modified;
			case REPLACED -> ItemState.replaced;
			case DELETED -> ItemState.removed;
			case MISSING -> ItemState.missing;
			case INCOMPLETE -> ItemState.incomplete;
			case CONFLICTED, TREE_CONFLICT -> ItemState.conflict;
			case UNVERSIONED -> ItemState.unversioned;
			case IGNORED -> ItemState.ignored;
		};
	}

	/**
	 * Private constructor; instances are created only by the static initializer.
	 */
	private FileStatusTexts(String label, String description) {
		this.label = label;
		this.description = description;
	}
}
