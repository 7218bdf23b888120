package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds where a URL was copied from in one revision: the copy source of the URL itself or of the
 * nearest copied parent directory.
 */
final class CopySourceResolver {

    @NotNull
    private final LogEntry entry;

    CopySourceResolver(@NotNull LogEntry entry) {
        this.entry = entry;
    }

    /**
     * The URL that the URL was copied from, or null when neither it nor a parent was copied in the
     * revision.
     */
    @Nullable
    public SvnUrl getSourceUrl(@NotNull SvnUrl url) {
        final SvnUrl root = SvnUrl.parse(entry.getRepositoryRoot());
        final String path = toRepositoryPath(url, root);
        final ChangedPath copy = path != null ? findCopy(path) : null;
        if (copy == null) {
            return null;
        }
        final String sourcePath = copy.getCopyFromPath() + path.substring(copy.getPath().length());
        return root.appendPath(FileKey.fromString(sourcePath));
    }

    /**
     * The revision the URL was copied from, or -1 when it was not copied in the revision.
     */
    public long getSourceRevision(@NotNull SvnUrl url) {
        final String path = toRepositoryPath(url, SvnUrl.parse(entry.getRepositoryRoot()));
        final ChangedPath copy = path != null ? findCopy(path) : null;
        return copy != null ? copy.getCopyFromRevision() : -1;
    }

    /**
     * The path of the URL below the repository root, starting with "/"; null outside the root.
     */
    @Nullable
    private static String toRepositoryPath(SvnUrl url, SvnUrl root) {
        if (!url.equals(root) && !url.isDescendantOf(root)) {
            return null;
        }
        final String rootPath = root.getSvnPath().getPath();
        final String path = url.getSvnPath().getPath().substring(rootPath.equals("/") ? 0 : rootPath.length());
        return path.isEmpty() ? "/" : path;
    }

    /**
     * The copied changed path that is the path or its nearest parent.
     */
    @Nullable
    private ChangedPath findCopy(String path) {
        ChangedPath best = null;
        for (Object item : entry.getChangedPaths()) {
            final ChangedPath changed = (ChangedPath) item;
            if (changed.getCopyFromPath() == null) {
                continue;
            }
            final String changedPath = changed.getPath();
            final boolean covers = path.equals(changedPath) || path.startsWith(changedPath.endsWith("/") ? changedPath : changedPath + "/");
            if (covers && (best == null || changedPath.length() > best.getPath().length())) {
                best = changed;
            }
        }
        return best;
    }
}
