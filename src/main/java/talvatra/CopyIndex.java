package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells where a URL was copied from in one log entry.
 */
final class CopyIndex {
    @NotNull
    private final EntryInfos copies;

    CopyIndex(@NotNull final LogEntry entry) {
        copies = new EntryInfos(entry);
    }

    /**
     * The copy source of the URL, or of the nearest copied ancestor extended by the URL's path
     * below it, with the revision copied; null if the entry did not copy it.
     */
    @Nullable
    public PathRevision findCopy(@Nullable final SvnUrl url) {
        if (url == null) {
            return null;
        }
        final SvnUrl source = copies.copyFromUrl(url);
        return source != null ? new PathRevision(source, copies.copyFromRevision(url)) : null;
    }
}
