package talvatra;

import java.security.SecureRandom;

/**
 * The build number of this program and the time and id of its installation for this user; the
 * installation values are created on first use and kept in the user's Java preferences.
 */
public final class VersionUtil {
    private static final String INSTALL_TIME_KEY = "installTime";
    private static final String INSTALL_ID_KEY = "installId";

    private VersionUtil() {
    }

    public static long getBuildNumber() {
        return BuildInfo.getInstance().getRevisionNumber();
    }

    /**
     * The build number of the release this build belongs to; builds are released on their own, so
     * it is the build number itself.
     */
    public static long getBaseBuildNumber() {
        return getBuildNumber();
    }

    /**
     * When the program first ran for this user, in milliseconds since the epoch.
     */
    public static synchronized long getInstallTime() {
        return getOrCreate(INSTALL_TIME_KEY, System.currentTimeMillis());
    }

    /**
     * A random number that identifies this user's installation.
     */
    public static synchronized long getInstallId() {
        return getOrCreate(INSTALL_ID_KEY, new SecureRandom().nextLong() & Long.MAX_VALUE);
    }

    private static long getOrCreate(String key, long initialValue) {
        final java.util.prefs.Preferences node = java.util.prefs.Preferences.userRoot().node("talvatra");
        long value = node.getLong(key, -1);
        if (value == -1) {
            value = initialValue;
            node.putLong(key, value);
        }
        return value;
    }
}
