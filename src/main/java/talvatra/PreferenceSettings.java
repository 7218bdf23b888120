package talvatra;

/**
 * The preferences of the application: its options, and the cache settings with their limit.
 */
public interface PreferenceSettings extends Options {
    SettingsCache getSettingsCache();

    /**
     * The most entries the cache keeps.
     */
    int getCacheLimit();
}
