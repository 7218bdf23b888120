/*
 * Orders ResolvedTarget2 entries by local path through NodeFilter.COMPARATOR, and
 * ExternalsUtil.formatExternals sorts with it. Arguments of any other type fail the casts with
 * ClassCastException.
 */
package talvatra;

import java.util.Comparator;

final class PathEntryComparator implements Comparator {
	private final Comparator<FileKey> pathComparator;

	public PathEntryComparator() {
		this.pathComparator = NodeFilter.COMPARATOR;
	}

	public int compareEntries(ResolvedTarget2 a, ResolvedTarget2 b) {
		return pathComparator.compare(a.getLocalPath(), b.getLocalPath());
	}

	@Override
	public int compare(Object o, Object o1) {
		return compareEntries((ResolvedTarget2)o, (ResolvedTarget2)o1);
	}
}
