package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds where a URL changed in a log entry's revision came from: the source of the copy that
 * added it or one of its parent directories, at the copied revision.
 */
public final class PathRevisionResolver {
    @NotNull
    private final LogEntry entry;

    public PathRevisionResolver(@NotNull final LogEntry entry) {
        this.entry = entry;
    }

    /**
     * Null when neither the URL nor a parent of it was copied in the revision. The deepest copy
     * wins, e.g. for a file copied into a directory that was copied itself.
     */
    @Nullable
    public PathRevision resolve(@NotNull final SvnUrl url) {
        SvnUrl bestCopy = null;
        FileKey bestRelativePath = null;
        ChangedPath bestChange = null;
        for (final Object item : entry.getChangedPaths()) {
            final ChangedPath change = (ChangedPath) item;
            if (change.getCopyFromPath() == null) {
                continue;
            }

            final SvnUrl copy = SvnUrl.parse(change.getPath());
            final FileKey relativePath = url.getRelativePathTo(copy);
            if (relativePath == null) {
                continue;
            }

            if (bestCopy == null || copy.getRelativePathTo(bestCopy) != null) {
                bestCopy = copy;
                bestRelativePath = relativePath;
                bestChange = change;
            }
        }

        if (bestChange == null) {
            return null;
        }

        final SvnUrl source = SvnUrl.parse(bestChange.getCopyFromPath());
        final SvnUrl sourceUrl = bestRelativePath.isRoot() ? source : source.appendPath(bestRelativePath);
        return new PathRevision(sourceUrl, bestChange.getCopyFromRevision());
    }
}
