/*
 * Holds commit items keyed by repository path, so adding a later item for a path replaces the
 * earlier one. The copy constructors and addAll overwrite in this way, addMissing keeps items
 * already present, and removal works either by path or by identity.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/** A collection which only allows a single {@link CommitItem2} per path */
public final class ChangeSet implements Iterable {

	private final Map items = new HashMap<>();

	public ChangeSet() {
	}

	public ChangeSet(ChangeSet changes) {
		for (CommitItem2 change : (Collection<CommitItem2>) changes.items.values()) {
			add(change);
		}
	}

	public ChangeSet(Collection changes) {
		for (CommitItem2 change : (Collection<CommitItem2>) changes) {
			add(change);
		}
	}

	@Override
	public Iterator iterator() {
		// Iterates a copy of the values, so the set may change during iteration, and the iterator
		// does not support remove.
		return Collections.unmodifiableCollection(new HashSet<>(items.values())).iterator();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public void add(CommitItem2 change) {
		items.put(change.getStatus().getRepoPath(), change);
	}

	public void addAll(ChangeSet changes) {
		for (CommitItem2 change : (Collection<CommitItem2>) changes.items.values()) {
			add(change);
		}
	}

	public void addMissing(ChangeSet changes) {
		for (CommitItem2 change : (Collection<CommitItem2>) changes.items.values()) {
			if (items.get(change.getStatus().getRepoPath()) != null) continue;
			add(change);
		}
	}

	public boolean removeIfSame(CommitItem2 change) {
		final RepoPath2 path = change.getStatus().getRepoPath();
		// Compares by identity, so an equal but different item at the same path is left in place.
		if (items.get(path) != change) return false;
		removeByPath(path);
		return true;
	}

	public void removeByPath(RepoPath2 path) {
		items.remove(path);
	}

	public void clear() {
		items.clear();
	}

}
