package talvatra;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

/**
 * Facts about the environment the program runs in.
 */
public final class Environment {
    private Environment() {
    }

    /**
     * Whether the program runs embedded in another application (system property
     * talvatra.embedded), which then owns updates, licensing and the log file.
     */
    public static boolean isEmbedded() {
        return Boolean.getBoolean("talvatra.embedded");
    }

    /**
     * The platform's charset name, for text whose encoding nothing else determines.
     */
    @NotNull
    public static String getDefaultEncoding() {
        return Charset.defaultCharset().name();
    }

    /**
     * A new, empty settings section in memory, for an object whose settings are not stored yet.
     */
    @NotNull
    public static SettingsStore getSettingsStore() {
        return new SettingsStore();
    }
}
