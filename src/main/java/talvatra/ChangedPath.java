package talvatra;

import java.util.Objects;

import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One path a revision changed, as the log reports it. The log cache keeps the paths relative to a
 * base path; the getters give the full repository paths.
 */
public final class ChangedPath {
    @NotNull
    private final String path;
    @NotNull
    private final ChangeKind3 changeKind;
    private final long copyFromRevision;
    @Nullable
    private final String copyFromPath;
    @Nullable
    private final NodeKind nodeKind;
    @NotNull
    private final String base;

    /**
     * @param path             the path, relative to the base
     * @param copyFromRevision the revision the path was copied from, -1 if it was not copied
     * @param copyFromPath     the path it was copied from, relative to the base; null if it was not
     *                         copied
     * @param base             the path the others are relative to; empty for full paths
     */
    public ChangedPath(@NotNull String path, @NotNull ChangeKind3 changeKind, long copyFromRevision,
                       @Nullable String copyFromPath, @Nullable NodeKind nodeKind, @NotNull String base) {
        this.path = path;
        this.changeKind = changeKind;
        this.copyFromRevision = copyFromRevision;
        this.copyFromPath = copyFromPath;
        this.nodeKind = nodeKind;
        this.base = base;
    }

    /**
     * The full repository path.
     */
    @NotNull
    public String getPath() {
        return base + path;
    }

    @NotNull
    public ChangeKind3 getChangeKind() {
        return changeKind;
    }

    /**
     * The full repository path the path was copied from; null if it was not copied.
     */
    @Nullable
    public String getCopyFromPath() {
        return copyFromPath != null ? base + copyFromPath : null;
    }

    public long getCopyFromRevision() {
        return copyFromRevision;
    }

    @Nullable
    public NodeKind getNodeKind() {
        return nodeKind;
    }

    /**
     * The change in log form, such as "A /trunk/a.txt (from /branches/b/a.txt@12)".
     */
    @NotNull
    public String describe() {
        final String copy = copyFromPath != null ? " (from " + getCopyFromPath() + "@" + copyFromRevision + ")" : "";
        return changeKind + " " + getPath() + copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChangedPath)) {
            return false;
        }
        final ChangedPath other = (ChangedPath) obj;
        return copyFromRevision == other.copyFromRevision && getPath().equals(other.getPath())
                && changeKind == other.changeKind && Objects.equals(getCopyFromPath(), other.getCopyFromPath())
                && nodeKind == other.nodeKind;
    }

    @Override
    public int hashCode() {
        return getPath().hashCode();
    }

    @Override
    public String toString() {
        return describe();
    }
}
