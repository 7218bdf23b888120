/*
 * Orders RepoPaths by comparing their keys as strings, so a path sorts before its descendants.
 * Arguments that are not RepoPaths throw ClassCastException.
 */
package talvatra;

import java.util.Comparator;

public class RepoPathComparator implements Comparator {

    public int compareByPath(RepoPath repoPath1, RepoPath repoPath2) {
        return repoPath1.getLowerNode().compareWith(repoPath2.getLowerNode());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByPath((RepoPath)o1, (RepoPath)o2);
    }
}
