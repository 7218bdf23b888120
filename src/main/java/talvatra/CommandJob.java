/*
 * Routes change notifications into category nodes of a LogView and turns each change kind into a
 * short past-tense label. File changes go to Files, or to Conflicts when the job was created with
 * separateConflicts and the change is in conflict. Warning and info messages go to Warnings and
 * Notes.
 */
package talvatra;

public final class CommandJob implements SinkSource {
	/**
	 * Warnings and Conflicts start expanded and cannot collapse, while Files and Notes start
	 * collapsed and can; the four keys carry orders 0 to 3.
	 */
	public static final CategoryKey WARNINGS = new CategoryKey("Warnings", 0, true, false);
	private static final CategoryKey CONFLICTS = new CategoryKey("Conflicts", 1, true, false);
	public static final CategoryKey FILES = new CategoryKey("Files", 2, false, true);
	public static final CategoryKey NOTES = new CategoryKey("Notes", 3, false, true);
	private final boolean separateConflicts;
	private final String name;

	public static CommandJob create(String name) {
		return new CommandJob(name, false);
	}

	public static CommandJob create(String name, boolean separateConflicts) {
		return new CommandJob(name, separateConflicts);
	}

	/**
	 * Several kinds share a label, e.g. UPDATE_ADD and COMMIT_ADDED both give "Added"; any kind
	 * not listed, null included, throws CacheException2.
	 */
	public static String describeAction(ChangeKind2 action) {
		if (action == ChangeKind2.ADD) { return "Added"; }
		if (action == ChangeKind2.COMMIT_ADDED) { return "Added"; }
		if (action == ChangeKind2.COMMIT_COPIED) { return "Copied"; }
		if (action == ChangeKind2.COMMIT_DELETED) { return "Removed"; }
		if (action == ChangeKind2.COMMIT_MODIFIED) { return "Modified"; }
		if (action == ChangeKind2.COMMIT_REPLACED) { return "Replaced"; }
		if (action == ChangeKind2.COPY) { return "Copied"; }
		if (action == ChangeKind2.LOCKED) { return "Locked"; }
		if (action == ChangeKind2.MODIFIED) { return "Modified"; }
		if (action == ChangeKind2.PROPERTY_CHANGE) { return "Modified"; }
		if (action == ChangeKind2.REMOVED) { return "Removed"; }
		if (action == ChangeKind2.RESOLVED) { return "Resolved"; }
		if (action == ChangeKind2.REVERT) { return "Reverted"; }
		if (action == ChangeKind2.UNLOCKED) { return "Unlocked"; }
		if (action == ChangeKind2.UPDATE_ADD) { return "Added"; }
		if (action == ChangeKind2.UPDATE_DELETE) { return "Deleted"; }
		if (action == ChangeKind2.UPDATE_MODIFIED) { return "Modified"; }
		if (action == ChangeKind2.UPGRADE) { return "Upgrade"; }
		throw new CacheException2();
	}

	private CommandJob(String name, boolean separateConflicts) {
		this.name = name;
		this.separateConflicts = separateConflicts;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void advance(LogView stages, ChangeRecord event) {
		// Without separateConflicts, conflicted changes land in Files with the rest.
		if (event.getState() == ItemState2.CONFLICT && this.separateConflicts) {
			stages.getChild(CONFLICTS).add(event, describeAction(event.getKind()));
		} else {
			stages.getChild(FILES).add(event, describeAction(event.getKind()));
		}
	}

	@Override
	public void advanceWithResult(LogView stages, ChangeKind2 kind, ReposLocation path, String message, Severity severity) {
		// Only WARNING and INFO are accepted, and any other severity throws before anything is
		// added. The message is stored with a NORMAL-state record built from the kind and path.
		LogView node;
		if (severity == Severity.WARNING) {
			node = stages.getChild(WARNINGS);
		} else if (severity == Severity.INFO) {
			node = stages.getChild(NOTES);
		} else {
			throw new CacheException2();
		}
		node.add(new ChangeRecord(kind, ItemState2.NORMAL, path, null), message);
	}
}
