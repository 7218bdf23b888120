package talvatra;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Converts URLs between the decoded form kept in the model and the URI-escaped form written to and
 * read from svn:externals.
 */
public final class UrlConverter {

    /**
     * Characters left as they are: unreserved characters and those that structure a URL.
     */
    private static final String SAFE_CHARS = "-_.~!$&'()*+,;=:@/?#[]";

    private UrlConverter() {
    }

    /**
     * Escapes every character that may not stand literally in a URL, e.g. a space as "%20" and "^"
     * as "%5E"; non-ASCII characters are escaped by their UTF-8 bytes.
     */
    @NotNull
    public static String toDisplay(@NotNull final String url) {
        final StringBuilder builder = new StringBuilder(url.length());
        for (final byte b : url.getBytes(StandardCharsets.UTF_8)) {
            final char c = (char) (b & 0xFF);
            if (c < 0x80 && (Character.isLetterOrDigit(c) || SAFE_CHARS.indexOf(c) >= 0)) {
                builder.append(c);
            } else {
                builder.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 0xF, 16)));
            }
        }
        return builder.toString();
    }

    /**
     * Resolves the "%XX" escapes of a URL as read from svn:externals; a '%' not followed by two hex
     * digits stays as it is.
     */
    @NotNull
    public static String fromExternal(@NotNull final String url) {
        if (url.indexOf('%') < 0) {
            return url;
        }

        final ByteArrayOutputStream bytes = new ByteArrayOutputStream(url.length());
        final byte[] source = url.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < source.length; i++) {
            if (source[i] == '%' && i + 2 < source.length) {
                final int high = Character.digit(source[i + 1], 16);
                final int low = Character.digit(source[i + 2], 16);
                if (high >= 0 && low >= 0) {
                    bytes.write((high << 4) | low);
                    i += 2;
                    continue;
                }
            }
            bytes.write(source[i]);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
