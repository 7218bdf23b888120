/*
 * Orders StatusEntry objects by their paths through RepoPathComparator.compareByPath; compare
 * casts both arguments, so other types throw ClassCastException.
 */
package talvatra;

import java.util.Comparator;

public final class StatusEntryComparator implements Comparator {
	private final RepoPathComparator nameComparator = new RepoPathComparator();

	public int compareEntries(StatusEntry entry, StatusEntry other) {
		return nameComparator.compareByPath(entry.getPath(), other.getPath());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareEntries((StatusEntry) o1, (StatusEntry) o2);
	}
}
