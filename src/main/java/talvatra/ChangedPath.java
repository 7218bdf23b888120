package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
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
    @Nullable
    private final SvnUrl root;
    private final long revision;

    /**
     * @param path             the path, relative to the base
     * @param copyFromRevision the revision the path was copied from, -1 if it was not copied
     * @param copyFromPath     the path it was copied from, relative to the base; null if it was not
     *                         copied
     * @param base             the path the others are relative to; empty for full paths
     */
    public ChangedPath(@NotNull String path, @NotNull ChangeKind3 changeKind, long copyFromRevision,
                       @Nullable String copyFromPath, @Nullable NodeKind nodeKind, @NotNull String base) {
        this(path, changeKind, copyFromRevision, copyFromPath, nodeKind, base, null, -1);
    }

    private ChangedPath(@NotNull String path, @NotNull ChangeKind3 changeKind, long copyFromRevision, @Nullable String copyFromPath,
                        @Nullable NodeKind nodeKind, @NotNull String base, @Nullable SvnUrl root, long revision) {
        this.root = root;
        this.revision = revision;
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
     * This change as made in the given revision of the repository with the given root URL.
     */
    @NotNull
    public ChangedPath locate(@Nullable SvnUrl root, long revision) {
        return new ChangedPath(path, changeKind, copyFromRevision, copyFromPath, nodeKind, base, root, revision);
    }

    /**
     * The revision that made the change; -1 if it is not known.
     */
    public long getRevision() {
        return revision;
    }

    /**
     * The URL of the changed path; null if the repository root is not known.
     */
    @Nullable
    public SvnUrl getUrl() {
        return root != null ? root.appendPath(FileKey.fromString(getPath())) : null;
    }

    /**
     * The URL the path was copied from; null if it was not copied or the repository root is not known.
     */
    @Nullable
    public SvnUrl getCopyFromUrl() {
        final String copyFrom = getCopyFromPath();
        return root != null && copyFrom != null ? root.appendPath(FileKey.fromString(copyFrom)) : null;
    }

    @NotNull
    public NodeInfo getNodeType() {
        final NodeInfo type = MessageUtil.toNodeKind(nodeKind);
        return type != null ? type : NodeInfo.UNKNOWN;
    }

    /**
     * The deepest URL that holds the URLs of all the given changed paths; null if there is none.
     *
     * @param fileParents whether a changed file counts by its parent folder
     */
    @Nullable
    public static SvnUrl commonRoot(@NotNull Collection<?> changedPaths, boolean fileParents) {
        final List<SvnUrl> urls = new ArrayList<>();
        for (final Object item : changedPaths) {
            final ChangedPath change = (ChangedPath) item;
            final SvnUrl url = change.getUrl();
            if (url == null) {
                return null;
            }
            final SvnUrl parent = fileParents && change.getNodeType() == NodeInfo.FILE ? url.getParent() : null;
            urls.add(parent != null ? parent : url);
        }
        return SvnUrl.commonAncestorOfAll(urls);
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
