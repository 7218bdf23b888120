/*
 * Orders RepoPath2 values by their root path strings first, then by NodeFilter.COMPARATOR on their
 * FileKeys, through one shared instance.
 */
package talvatra;

import java.util.Comparator;

public class RepoPathComparator2 implements Comparator {
    public static final RepoPathComparator2 INSTANCE = new RepoPathComparator2();

    private RepoPathComparator2() {
    }

    public int compareRepoPaths(RepoPath2 a, RepoPath2 b) {
        int result = ComparatorUtils.compare((Comparable) a.getRoot().getPath(), (Comparable) b.getRoot().getPath());
        if (result != 0) {
            return result;
        } else {
            result = NodeFilter.COMPARATOR.compare(a.getPath(), b.getPath());
            return result;
        }
    }

    public int compare(Object a, Object b) {
        // Casts both arguments, so any element that is not a RepoPath2 throws ClassCastException.
        return this.compareRepoPaths((RepoPath2) a, (RepoPath2) b);
    }
}
