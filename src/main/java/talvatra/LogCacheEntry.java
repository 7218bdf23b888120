package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One repository URL of a log cache, as offered for picking the log cache to work on.
 */
public class LogCacheEntry implements ListItem {
    private final SvnUrl url;
    @Nullable
    private final LogCache logCache;

    public LogCacheEntry(@NotNull SvnUrl url, @Nullable LogCache logCache) {
        this.url = url;
        this.logCache = logCache;
    }

    @NotNull
    public SvnUrl getUrl() {
        return url;
    }

    /**
     * The log cache, or null when it is not open.
     */
    @Nullable
    public LogCache getLogCache() {
        return logCache;
    }

    @NotNull
    public String getDisplayName() {
        return url.getUrl();
    }
}
