package talvatra;

import java.net.URL;

import org.jetbrains.annotations.Nullable;

/**
 * The state of an update check: the build location being fetched and how far the fetch has got.
 * {@link #CHECK_DISABLED} marks checks the user switched off.
 */
public final class UpdateStatus {
    public static final UpdateStatus CHECK_DISABLED = new UpdateStatus(null, -1);

    @Nullable
    private final URL url;
    private final int progress;

    /**
     * @param progress the percentage fetched so far
     */
    public UpdateStatus(@Nullable final URL url, final int progress) {
        this.url = url;
        this.progress = progress;
    }

    @Nullable
    public URL getUrl() {
        return url;
    }

    public int getProgress() {
        return progress;
    }
}
