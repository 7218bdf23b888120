package talvatra;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Progress payload sent when an update of one root ends: the revision reached per local path.
 */
public final class UpdateFlush {
    @NotNull
    private final Map revisions;
    @Nullable
    private final SvnUrl rootUrl;

    public UpdateFlush(@NotNull final Map revisions, @Nullable final SvnUrl rootUrl) {
        this.revisions = revisions;
        this.rootUrl = rootUrl;
    }

    /** PathRevision by local Path. */
    @NotNull
    public Map getRevisions() {
        return revisions;
    }

    @Nullable
    public SvnUrl getRootUrl() {
        return rootUrl;
    }
}
