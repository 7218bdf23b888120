/*
 * Immutable URL-and-revision pair with equality and hashing over both fields, so it can key maps.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class PathRevision {
    @NotNull
    private final SvnUrl path;
    private final long revision;

    public PathRevision(@NotNull SvnUrl path, long revision) {
        // Revisions must be non-negative; callers that mean the latest revision take another
        // route, as NodeHandle.openLocation does.
        Preconditions.check(revision >= 0);

        this.path = path;
        this.revision = revision;
    }

    @Override
    public String toString() {
        return path + "@" + revision;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PathRevision other = (PathRevision) o;
        return revision == other.revision && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        int result = path.hashCode();
        // Folds the high and low 32 bits of the revision together, so revisions that differ only
        // above bit 31 still hash differently.
        result = 31 * result + (int) (revision ^ (revision >>> 32));
        return result;
    }

    @NotNull
    public SvnUrl getPath() {
        return path;
    }

    public long getRevision() {
        return revision;
    }

}
