package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the {@link BuildDetails} from a bundled properties resource with the keys "revision",
 * "releaseDate" (yyyy-MM-dd) and "buildTag".
 */
public final class BuildDetailsLoader {

    private BuildDetailsLoader() {
    }

    /**
     * The build resource ships with the application, so a missing or malformed one is an error.
     */
    @NotNull
    public static BuildDetails load(@NotNull final String resourceName) {
        final URL url = ResourceLookup.find(BuildDetailsLoader.class, resourceName);
        if (url == null) {
            throw new IllegalStateException("Missing build resource " + resourceName);
        }

        final Properties properties = new Properties();
        try (InputStream inputStream = url.openStream()) {
            properties.load(inputStream);
        }
        catch (IOException e) {
            throw new IllegalStateException("Can't read build resource " + resourceName, e);
        }

        try {
            final int revision = Integer.parseInt(getRequired(properties, "revision", resourceName).trim());
            final Date releaseDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(getRequired(properties, "releaseDate", resourceName).trim());
            final String buildTag = getRequired(properties, "buildTag", resourceName).trim();
            return new BuildDetails(revision, releaseDate, buildTag);
        }
        catch (NumberFormatException | ParseException e) {
            throw new IllegalStateException("Invalid build resource " + resourceName, e);
        }
    }

    @NotNull
    private static String getRequired(@NotNull final Properties properties, @NotNull final String key, @NotNull final String resourceName) {
        final String value = properties.getProperty(key);
        if (value == null) {
            throw new IllegalStateException("Build resource " + resourceName + " lacks " + key);
        }
        return value;
    }
}
