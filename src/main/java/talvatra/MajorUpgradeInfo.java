package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A new major version that the update check offers: its version, its release date, and where to
 * get it.
 */
public final class MajorUpgradeInfo {
    @NotNull
    private final String version;
    @NotNull
    private final Date releaseDate;
    @Nullable
    private final UpdateStatus updateInfo;

    public MajorUpgradeInfo(@NotNull final String version, @NotNull final Date releaseDate, @Nullable final UpdateStatus updateInfo) {
        this.version = version;
        this.releaseDate = releaseDate;
        this.updateInfo = updateInfo;
    }

    @NotNull
    public String getVersion() {
        return version;
    }

    @NotNull
    public Date getReleaseDate() {
        return releaseDate;
    }

    /** Null when the offer names no download. */
    @Nullable
    public UpdateStatus getUpdateInfo() {
        return updateInfo;
    }
}
