package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Progress payload sent when a whole update has finished, with the root URL it worked on.
 */
public final class UpdateFinish {
    @Nullable
    private final SvnUrl rootUrl;

    public UpdateFinish(@Nullable final SvnUrl rootUrl) {
        this.rootUrl = rootUrl;
    }

    @Nullable
    public SvnUrl getRootUrl() {
        return rootUrl;
    }
}
