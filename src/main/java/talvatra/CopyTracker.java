package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Follows a URL backwards over the copies of one log entry: where the entry copied the URL or
 * one of its ancestors, the URL had another location before that revision.
 */
public final class CopyTracker {

    @NotNull
    private final RevisionLogEntry entry;

    public CopyTracker(@NotNull final RevisionLogEntry entry) {
        this.entry = entry;
    }

    /**
     * Returns where the URL came from by the deepest copy of it or of an ancestor in this entry,
     * or null if the entry copied neither.
     */
    @Nullable
    public SvnUrl followCopy(@NotNull final SvnUrl url) {
        ChangedPath copy = null;
        FileKey remainder = null;
        for (final ChangedPath change : (List<ChangedPath>) entry.getChangedPaths()) {
            if (change.getCopyFromPath() == null) {
                continue;
            }

            final FileKey relativePath = url.getRelativePathTo(change.getUrl());
            if (relativePath != null && (remainder == null || relativePath.getSegments().length < remainder.getSegments().length)) {
                copy = change;
                remainder = relativePath;
            }
        }

        return copy != null ? copy.getCopyFromUrl().appendPath(remainder) : null;
    }
}
