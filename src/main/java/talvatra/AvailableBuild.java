package talvatra;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A build the update location offers, as its build information describes it: build number,
 * version, an optional summary and message, and optionally where to get it (key url).
 */
final class AvailableBuild {
    private final int build;
    @NotNull
    private final String version;
    @Nullable
    private final String summary;
    @Nullable
    private final String message;
    @Nullable
    private final UpdateStatus updateInfo;

    private AvailableBuild(final int build, @NotNull final String version, @Nullable final String summary, @Nullable final String message, @Nullable final UpdateStatus updateInfo) {
        this.build = build;
        this.version = version;
        this.summary = summary;
        this.message = message;
        this.updateInfo = updateInfo;
    }

    /**
     * Reads the build information.
     *
     * @throws NumberFormatException without a build number
     * @throws MalformedURLException if the url is invalid
     */
    @NotNull
    static AvailableBuild read(@NotNull final Properties info) throws MalformedURLException {
        final int build = Integer.parseInt(info.getProperty("build", "").trim());
        final String url = info.getProperty("url");
        return new AvailableBuild(build, info.getProperty("version", ""), info.getProperty("summary"), info.getProperty("message"), url != null ? new UpdateStatus(new URL(url), 0) : null);
    }

    public int getBuild() {
        return build;
    }

    @NotNull
    public String getVersion() {
        return version;
    }

    @Nullable
    public String getSummary() {
        return summary;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    /**
     * Where to get the build; null when the information names no location.
     */
    @Nullable
    public UpdateStatus getUpdateInfo() {
        return updateInfo;
    }
}
