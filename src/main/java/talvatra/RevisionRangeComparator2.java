/*
 * Orders merge sources by the highest end revision among their merged ranges, looking up each
 * source's ranges in the MergeInfo.
 */
package talvatra;

import java.util.Comparator;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;

class RevisionRangeComparator2 implements Comparator {
	public static long getMaxToRevision(List e) {
		// Starting at -1 makes a source with no ranges sort before any real revision; ranges
		// ending at 5 and 12 give 12.
		long out = -1L;

		for (Object next : e) {
			RevisionRange item = (RevisionRange) next;
			// Each end revision is cast to Revision.Number, so only numbered end revisions can be
			// compared.
			out = Math.max(out, ((Revision.Number) item.getToRevision()).getNumber());
		}

		return out;
	}

	public RevisionRangeComparator2(MergeInfo revisionSource) {
		this.revisionSource = revisionSource;
	}


	public int compareByRevision(String first, String second) {
		List firstRanges = this.revisionSource.getRevisions(first);
		List secondRanges = this.revisionSource.getRevisions(second);
		return ComparatorUtils.compare(getMaxToRevision(firstRanges), getMaxToRevision(secondRanges));
	}

	@Override
	public int compare(Object first, Object second) {
		return this.compareByRevision((String) first, (String) second);
	}

	private final MergeInfo revisionSource;
}
