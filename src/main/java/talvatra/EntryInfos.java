package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The copy sources of the paths a log entry copied, by URL, so that the copy source of any URL
 * at or below a copied path can be told.
 */
final class EntryInfos {
    /**
     * The revision told for URLs that were not copied.
     */
    private static final long NO_REVISION = -1L;

    @Nullable
    private final SvnUrl root;
    @NotNull
    private final Map<SvnUrl, ChangedPath> copies = new HashMap<>();

    EntryInfos(@NotNull final LogEntry entry) {
        final String rootUrl = entry.getRepositoryRoot();
        root = rootUrl != null ? SvnUrl.parse(rootUrl) : null;
        if (root == null || entry.getChangedPaths() == null) {
            return;
        }
        for (final Object element : entry.getChangedPaths()) {
            final ChangedPath changedPath = (ChangedPath) element;
            if (changedPath.getCopyFromPath() != null) {
                copies.put(root.appendPath(FileKey.fromString(changedPath.getPath())), changedPath);
            }
        }
    }

    /**
     * Where the URL was copied from in this entry: the copy source of the URL or of the nearest
     * copied ancestor, extended by the URL's path below it; null if it was not copied.
     */
    @Nullable
    public SvnUrl copyFromUrl(@NotNull final SvnUrl url) {
        for (SvnUrl copied = url; copied != null; copied = copied.getParent()) {
            final ChangedPath changedPath = copies.get(copied);
            if (changedPath != null && root != null) {
                final FileKey below = url.getRelativePathTo(copied);
                final SvnUrl source = root.appendPath(FileKey.fromString(changedPath.getCopyFromPath()));
                return below != null ? source.appendPath(below) : source;
            }
        }
        return null;
    }

    /**
     * The revision the URL, or its nearest copied ancestor, was copied from; -1 if it was not
     * copied.
     */
    public long copyFromRevision(@NotNull final SvnUrl url) {
        for (SvnUrl copied = url; copied != null; copied = copied.getParent()) {
            final ChangedPath changedPath = copies.get(copied);
            if (changedPath != null) {
                return changedPath.getCopyFromRevision();
            }
        }
        return NO_REVISION;
    }
}
