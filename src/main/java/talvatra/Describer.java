package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The modes the program runs in (development, debug, test), read from the preferences, and short
 * descriptions of objects for logs and error messages.
 */
public final class Describer {
    private Describer() {
    }

    /**
     * Whether the program runs as a developer build, with extra checks and reports.
     */
    public static boolean isDevelopment() {
        return Preferences.getBoolean("development", false);
    }

    public static boolean isRelease() {
        return !isDevelopment();
    }

    /**
     * Whether the debug features are on: debug menus, cache options and reports.
     */
    public static boolean isEnabled() {
        return isDevelopment() || Preferences.getBoolean("debug", false);
    }

    /**
     * Whether the program runs under tests, where parts of the user interface may be missing.
     */
    public static boolean isTestMode() {
        return Preferences.getBoolean("test", false);
    }

    /**
     * The class name and identity of the object, e.g. "RootNode@1b6d3586".
     */
    @NotNull
    public static String describe(@Nullable Object object) {
        if (object == null) {
            return "null";
        }
        return object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object));
    }
}
