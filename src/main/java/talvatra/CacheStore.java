package talvatra;

/**
 * The owner a settings cache is created for and reports to; handed to the cache at creation.
 */
public interface CacheStore {
}
