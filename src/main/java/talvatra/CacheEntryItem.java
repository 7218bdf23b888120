package talvatra;

/**
 * One table row: either a cache with its smallest URL, or a rejected URL with a null cache; the
 * dialog's actions read it as the log cache entry it is.
 */
final class CacheEntryItem extends LogCacheEntry implements Labeled {

    private final LogCache cache;
    private final SvnUrl url;

    public CacheEntryItem(SvnUrl url, LogCache cache) {
        super(url, cache);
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
