package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Revision, release date and tag of this build, as read from the bundled build resource.
 */
public final class BuildDetails {

    private final int revision;
    private final Date releaseDate;
    private final String buildTag;

    public BuildDetails(final int revision, @NotNull final Date releaseDate, @NotNull final String buildTag) {
        this.revision = revision;
        this.releaseDate = new Date(releaseDate.getTime());
        this.buildTag = buildTag;
    }

    public int getRevision() {
        return revision;
    }

    @NotNull
    public Date getReleaseDate() {
        return new Date(releaseDate.getTime());
    }

    @NotNull
    public String getBuildTag() {
        return buildTag;
    }
}
