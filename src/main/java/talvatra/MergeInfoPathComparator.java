package talvatra;

import java.util.Comparator;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;
import org.jetbrains.annotations.NotNull;

/**
 * Ranks the paths of a merge info by how far back their ranges reach: the path whose history
 * starts earliest ranks highest, so it is the maximum; equal starts are ordered by path.
 */
final class MergeInfoPathComparator implements Comparator<String> {
    @NotNull
    private final MergeInfo mergeInfo;

    MergeInfoPathComparator(@NotNull final MergeInfo mergeInfo) {
        this.mergeInfo = mergeInfo;
    }

    /**
     * The first revision that the ranges hold (ranges start exclusive, so a range from 4 to 7
     * holds revisions 5 to 7); Long.MAX_VALUE for no ranges.
     */
    public static long lowestRevision(@NotNull final List ranges) {
        long lowest = Long.MAX_VALUE;
        for (final Object element : ranges) {
            final RevisionRange range = (RevisionRange) element;
            lowest = Math.min(lowest, ((Revision.Number) range.getFromRevision()).getNumber() + 1);
        }
        return lowest;
    }

    @Override
    public int compare(final String path1, final String path2) {
        final int byStart = Long.compare(lowestRevision(mergeInfo.getRevisions(path2)), lowestRevision(mergeInfo.getRevisions(path1)));
        return byStart != 0 ? byStart : path2.compareTo(path1);
    }
}
