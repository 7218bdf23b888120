package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One svn:externals definition found by a working copy scan: where it is defined, the revision it
 * is pinned to (null for HEAD), its URL as written and that URL resolved.
 */
final class PathRevisionSpec {
    private final FileKey path;
    @Nullable
    private final Long revision;
    private final String rawUrl;
    @Nullable
    private final SvnUrl resolvedUrl;

    PathRevisionSpec(@NotNull final FileKey path, @Nullable final Long revision, final String rawUrl, @Nullable final SvnUrl resolvedUrl) {
        this.path = path;
        this.revision = revision;
        this.rawUrl = rawUrl;
        this.resolvedUrl = resolvedUrl;
    }

    /**
     * The pinned revision, or -1 when the external follows HEAD.
     */
    public long getRevision() {
        return revision != null ? revision : -1L;
    }

    @Nullable
    public Long getRevisionNumber() {
        return revision;
    }

    /**
     * The external's resolved URL, or null if it could not be resolved.
     */
    @Nullable
    public String getUrl() {
        return resolvedUrl != null ? resolvedUrl.getUrl() : null;
    }

    @Override
    public String toString() {
        return path + " -r " + revision + " " + rawUrl + " (" + resolvedUrl + ")";
    }
}
