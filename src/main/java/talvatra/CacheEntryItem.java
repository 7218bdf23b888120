package talvatra;

/**
 * One table row: either a cache with its smallest URL, or a rejected URL with a null cache.
 */
final class CacheEntryItem implements Labeled {

    private final LogCache cache;
    private final SvnUrl url;

    public CacheEntryItem(SvnUrl url, LogCache cache) {
        this.url = url;
        this.cache = cache;
    }

    @Override
    public String getLabel() {
        return this.url.getRawUrl();
    }

    public LogCache getCache() {
        return this.cache;
    }

    public SvnUrl getUrl() {
        return this.url;
    }

}
