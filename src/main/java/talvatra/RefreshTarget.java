/*
 * Immutable pair of a repository path and a recursive flag, the unit that the planner produces and
 * that refresh threads queue, merge and scan.
 */
package talvatra;

public final class RefreshTarget {
    private final RepoPath path;
    private final boolean recursive;

    public RefreshTarget(RepoPath path, boolean recursive) {
        this.path = path;
        this.recursive = recursive;
    }

    public String toString() {
        return path.getPath() + " (recursive=" + recursive + ")";
    }

    public RepoPath getPath() {
        return path;
    }

    public boolean isRecursive() {
        return recursive;
    }
}
