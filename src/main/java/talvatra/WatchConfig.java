package talvatra;

/**
 * Whether watching is set up per drive type on Windows; when it is off, every path there is only
 * served for commands.
 */
final class WatchConfig {

    private static final boolean enabled = Preferences.getBoolean("statusCache.watchByDriveType", true);

    private WatchConfig() {
    }

    static boolean isEnabled() {
        return enabled;
    }
}
