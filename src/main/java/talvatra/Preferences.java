package talvatra;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Low-level preferences of a program, read from its preferences file (see {@link #load}) and from
 * system properties of the same keys, which win; plus facts of the system it runs on.
 */
public final class Preferences {

    /**
     * Line separator of the platform, e.g. between copied entries.
     */
    public static final String SEPARATOR = System.lineSeparator();
    public static final String LINE_BREAK_PATTERN = "\r\n|\r";
    public static final String USER_HOME = System.getProperty("user.home");
    public static final String workingDirectory = System.getProperty("user.dir");
    /**
     * Text of the client's own additions to the Subversion configuration: none.
     */
    public static final String CONTENT = "";

    /**
     * The name given to {@link #load}, which tells the programs apart.
     */
    public static volatile String edition = "";

    private static volatile Properties loaded = new Properties();

    private Preferences() {
    }

    /**
     * Reads ".talvatra/NAME.preferences" in the user home, if that file exists.
     */
    public static void load(@NotNull final String name) {
        edition = name;
        final Properties properties = new Properties();
        final Path file = Path.of(USER_HOME, ".talvatra", name + ".preferences");
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (IOException e) {
                System.err.println("Could not read " + file + ": " + e);
            }
        }
        loaded = properties;
    }

    @Nullable
    public static String getString(@NotNull final String key, @Nullable final String defaultValue) {
        final String value = System.getProperty(key);
        if (value != null) {
            return value;
        }
        return loaded.getProperty(key, defaultValue);
    }

    public static boolean getBoolean(@NotNull final String key, final boolean defaultValue) {
        final String value = getString(key, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    /**
     * The value clamped to min..max; the default if the value is missing or no number.
     */
    public static int getInt(@NotNull final String key, final int min, final int max, final int defaultValue) {
        final String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Math.max(min, Math.min(max, Integer.parseInt(value.trim())));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The system property, or "" if it is not set.
     */
    @NotNull
    public static String readSystemProperty(@NotNull final String key) {
        return System.getProperty(key, "");
    }
}
