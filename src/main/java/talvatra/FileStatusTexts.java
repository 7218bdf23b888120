package talvatra;

import java.util.HashMap;
import java.util.Map;

/**
 * Static lookup of a display label and a longer description for each file status, filled once in
 * the static initializer and never changed afterwards.
 */
final class FileStatusTexts {
	/**
	 * Keyed by FileStatus and holding FileStatusTexts values; it is raw, so the getters cast on
	 * each read.
	 */
	private static final Map statusTexts = new HashMap();

	static {
		// Every status that can reach getLabel or getDescription needs an entry here, or those
		// getters throw a NullPointerException.
		statusTexts.put(
				FileStatus.ADDED,
				new FileStatusTexts(
						"Added",
						"File is scheduled for addition."
				));
		statusTexts.put(
				FileStatus.CASE_CHANGED,
				new FileStatusTexts(
						"Case-Changed",
						"File name case has changed. " + "This operation is not supported in combination of SVN and your Operating System."
				));
		statusTexts.put(
				FileStatus.CONFLICTED,
				new FileStatusTexts(
						"Conflict",
						"An updating command lead to conflicting changes either in content or properties."
				));
		statusTexts.put(
				FileStatus.COPIED,
				new FileStatusTexts(
						"Copied",
						"File has been added with history."
				));
		statusTexts.put(
				FileStatus.HISTORY_SCHEDULED,
				new FileStatusTexts(
						"History-Scheduled",
						"A parent directory has been added with history, " + "which implicitly adds this file with history."
				));
		statusTexts.put(
				FileStatus.HISTORY_SCHEDULED_MODIFIED,
				new FileStatusTexts(
						"History-Scheduled (Modified)",
						"A parent directory has been added with history, " + "which implicitly adds this file with history. " + "Also, this file is modified."
				));
		statusTexts.put(
				FileStatus.IGNORED,
				new FileStatusTexts(
						"Ignored",
						"File is not under version control (exists only locally) and is marked to be ignored."
				));
		statusTexts.put(
				FileStatus.INACCESSIBLE,
				new FileStatusTexts(
						"Inaccessible",
						"File content is inaccessible. Probably it is locked by another running application. " + "Also, an invalid svn:eol-style may cause this."
				));
		statusTexts.put(
				FileStatus.MISSING,
				new FileStatusTexts(
						"Missing",
						"File is versioned, but does not exist locally."
				));
		statusTexts.put(
				FileStatus.MERGED,
				new FileStatusTexts(
						"Merged",
						"An updating command lead to non-conflicting changes either in content or properties."
				));
		statusTexts.put(
				FileStatus.MODIFIED,
				new FileStatusTexts(
						"Modified",
						"File is modified in its content or properties " + "(compared to its revision in the repository, i.e. to its pristine copy)."
				));
		statusTexts.put(
				FileStatus.MOVED,
				new FileStatusTexts(
						"Moved",
						"File has been renamed or moved to here from somewhere else."
				));
		statusTexts.put(
				FileStatus.OBSTRUCTED,
				new FileStatusTexts(
						"Obstructed",
						"A directory exists locally, but according to the pristine copy " + "(i.e. the information from the repository) it should be a file. " + "Please backup contents of the directory, then remove it and update " + "the file from repository."
				));
		statusTexts.put(
				FileStatus.PHANTOM,
				new FileStatusTexts(
						"Phantom",
						"An entry which does not actually exist in the working copy, usually a tree-conflict."
				));
		statusTexts.put(
				FileStatus.REMOTE,
				new FileStatusTexts(
						"Remote",
						"File only exists in the repository. This state is only used for the remote state command."
				));
		statusTexts.put(
				FileStatus.REMOVED,
				new FileStatusTexts(
						"Removed",
						"File is scheduled for removal."
				));
		statusTexts.put(
				FileStatus.REPLACED,
				new FileStatusTexts(
						"Replaced",
						"File has been scheduled for removal and added again."
				));
		statusTexts.put(
				FileStatus.UNCHANGED,
				new FileStatusTexts(
						"Unchanged",
						"File is under version control, not modified and equal to its " + "revision in the repository, i.e. to its pristine copy."
				));
		statusTexts.put(
				FileStatus.UNVERSIONED,
				new FileStatusTexts(
						"Unversioned",
						"File is not under version control, but only exists locally."
				));
	}

	private final String label, description;

	/**
	 * Throws NullPointerException for a null status or one with no entry in the map.
	 */
	public static String getLabel(FileStatus status) {
		return ((FileStatusTexts) statusTexts.get(status)).label;
	}

	/**
	 * Fails the same way as getLabel for a status with no entry.
	 */
	public static String getDescription(FileStatus status) {
		return ((FileStatusTexts) statusTexts.get(status)).description;
	}

	private FileStatusTexts(String label, String description) {
		this.label = label;
		this.description = description;
	}
}
