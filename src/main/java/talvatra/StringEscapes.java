package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Makes every character of a text visible, for log messages: characters outside printable ASCII
 * become Unicode escapes, so texts that look alike but differ (in normalization, say) can be told
 * apart.
 */
public final class StringEscapes {

    private StringEscapes() {
    }

    /**
     * Escapes backslashes and all characters outside printable ASCII as in Java source; with
     * quote, the result is put in double quotes (and double quotes are escaped).
     */
    @NotNull
    public static String escape(@NotNull final String text, final boolean quote) {
        final StringBuilder result = new StringBuilder(text.length() + 8);
        if (quote) {
            result.append('"');
        }
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c == '\\' || (quote && c == '"')) {
                result.append('\\').append(c);
            }
            else if (c < 0x20 || c > 0x7e) {
                result.append(String.format("\\u%04x", (int) c));
            }
            else {
                result.append(c);
            }
        }
        if (quote) {
            result.append('"');
        }
        return result.toString();
    }
}
