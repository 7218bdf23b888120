/*
 * Holder with final fields that pairs a repository URL with an optional FileKey and an optional
 * revision number. The three factories differ only in which of these parts they fill.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocationRevision
{
    private final SvnUrl location;

    private final FileKey url;

    /**
     * Null when no revision was given.
     */
    private final Long revision;

    public static LocationRevision create(@NotNull SvnUrl location,
            @NotNull FileKey url, @Nullable Long revision)
    {
        return new LocationRevision(location, url, revision);
    }

    /**
     * Leaves the FileKey null; fromTarget does the same, taking the URL and revision from a
     * PegRevision.
     */
    public static LocationRevision createWithRevision(@NotNull SvnUrl location,
            @Nullable Long revision)
    {
        return new LocationRevision(location, null, revision);
    }

    public static LocationRevision fromTarget(@NotNull PegRevision target)
    {
        return new LocationRevision(target.getUrl(), null, target.getRevision());
    }

    private LocationRevision(@NotNull SvnUrl location, @Nullable FileKey url,
            @Nullable Long revision)
    {
        this.location = location;
        this.url = url;
        this.revision = revision;
    }

    @NotNull
    public SvnUrl getLocation()
    {
        return this.location;
    }

    @Nullable
    public FileKey getUrl()
    {
        return this.url;
    }

    @Nullable
    public Long getRevision()
    {
        return this.revision;
    }

}
