package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the entries (one per cached URL) of the log caches.
 */
final class LogCacheEntries {
    private LogCacheEntries() {
    }

    /**
     * The entry whose URL holds the working copy of the host's project, the innermost if several
     * do; null when the project has no working copy URL or no entry holds it.
     */
    @Nullable
    static LogCacheEntry findDefault(@NotNull final List entries, @NotNull final Host host) {
        final SvnUrl projectUrl = RepositoryRoot.toUrl(host.getRoot());
        if (projectUrl == null) {
            return null;
        }
        LogCacheEntry best = null;
        for (final Object element : entries) {
            final LogCacheEntry entry = (LogCacheEntry) element;
            if (entry.getUrl().contains(projectUrl) && (best == null || best.getUrl().contains(entry.getUrl()))) {
                best = entry;
            }
        }
        return best;
    }
}
