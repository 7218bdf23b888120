package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The location the repository browser shows: the root node of its tree, with the URL the user asked
 * for, the URL the repository session was opened at, and a message while it cannot show content.
 */
public final class Selection extends SvnNode {
    @Nullable
    private SvnUrl baseUrl;
    @Nullable
    private String statusMessage;

    private Selection(@NotNull final SvnUrl url) {
        super(null, url, FileKey.ROOT, true, null);
    }

    /**
     * A selection of the URL at HEAD, not loaded yet.
     */
    @NotNull
    public static Selection create(@NotNull final SvnUrl url) {
        return new Selection(url);
    }

    /**
     * Points the selection at another URL, such as the repository root a URL redirects to.
     */
    @Override
    public void setUrl(@NotNull final SvnUrl url) {
        super.setUrl(url);
    }

    /**
     * The URL the repository session was opened at; null until the repository was first reached.
     */
    @Nullable
    public SvnUrl getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(@Nullable final SvnUrl baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * What the browser shows instead of the content, such as why loading failed; null when the
     * content can be shown.
     */
    @Nullable
    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(@Nullable final String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
