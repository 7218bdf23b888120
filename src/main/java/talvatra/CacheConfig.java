package talvatra;

/**
 * The settings context a Log Cache store is created under; the store hands it to BaseCache as
 * its owner.
 */
public interface CacheConfig {
}
