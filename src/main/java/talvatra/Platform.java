package talvatra;

import java.util.Locale;

/**
 * The operating system the program runs on, and what follows from it.
 */
public final class Platform {

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
    private static final boolean WINDOWS = OS_NAME.startsWith("windows");
    private static final boolean MAC_OS = OS_NAME.startsWith("mac");
    private static final boolean LINUX = OS_NAME.startsWith("linux");

    private Platform() {
    }

    public static boolean isWindows() {
        return WINDOWS;
    }

    public static boolean isMacOs() {
        return MAC_OS;
    }

    public static boolean isLinux() {
        return LINUX;
    }

    /**
     * macOS, and Windows from version 10 on.
     */
    public static boolean isModern() {
        return MAC_OS || WINDOWS && getOsMajorVersion() >= 10;
    }

    /**
     * Windows and macOS file systems treat names differing only in case as the same file.
     */
    public static boolean isCaseInsensitiveFileSystem() {
        return WINDOWS || MAC_OS;
    }

    /**
     * Whether file system changes can be watched here.
     */
    public static boolean isSupported() {
        return WINDOWS || MAC_OS || LINUX;
    }

    /**
     * Whether unlocking may act on a selection without a project: everywhere but macOS.
     */
    public static boolean isUnrestricted() {
        return !MAC_OS;
    }

    /**
     * Windows 8 (version 6.2) and later have SetDefaultDllDirectories and AddDllDirectory.
     */
    public static boolean supportsDllDirectories() {
        if (!WINDOWS) {
            return false;
        }
        final String[] parts = System.getProperty("os.version", "0").split("\\.");
        final int major = getOsMajorVersion();
        final int minor = parts.length > 1 ? parseInt(parts[1]) : 0;
        return major > 6 || major == 6 && minor >= 2;
    }

    private static int getOsMajorVersion() {
        return parseInt(System.getProperty("os.version", "0").split("\\.")[0]);
    }

    private static int parseInt(final String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
