package talvatra;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Names the edition in the queries the program sends to its web site.
 */
public final class EditionUtils {
    private EditionUtils() {
    }

    /**
     * The edition's name in lower case, words joined by '-'.
     *
     * @param encoded whether the value is URL-encoded for use in a query string
     */
    @NotNull
    public static String toQueryValue(@NotNull final Edition edition, final boolean encoded) {
        final String value = edition.getName().trim().toLowerCase(Locale.ROOT).replace(' ', '-');
        return encoded ? URLEncoder.encode(value, StandardCharsets.UTF_8) : value;
    }
}
