/*
 * Describes where a log comes from: a revision, URL, path filter and message formatter, plus a
 * lookup of the location mapping for a URL. Every accessor except getPath may return null.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface LogSourceInfo {
    @Nullable
    PegRevision getRevision() throws ValidationException2;

    @Nullable
    SvnUrl getUrl();

    DepthFilter getPath();

    @Nullable
    LogMessageFormatter getLocation();

    @Nullable
    LocationMapping findEntry(SvnUrl url);
}
