package talvatra;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static helpers for strings: null and empty handling, splitting, padding, escaping and hex output.
 */
public final class StringUtil {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private StringUtil() {
    }

    public static boolean isEmpty(@Nullable final String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isBlank(@Nullable final String text) {
        return text == null || text.isBlank();
    }

    @NotNull
    public static String nullToEmpty(@Nullable final String text) {
        return text == null ? "" : text;
    }

    @Nullable
    public static String emptyToNull(@Nullable final String text) {
        return isEmpty(text) ? null : text;
    }

    /**
     * The trimmed text, or null if that is empty.
     */
    @Nullable
    public static String trimToNull(@Nullable final String text) {
        return text == null ? null : emptyToNull(text.trim());
    }

    public static boolean contains(@Nullable final String text, @NotNull final String part) {
        return text != null && text.contains(part);
    }

    public static boolean contains(@Nullable final String text, final char c) {
        return text != null && text.indexOf(c) >= 0;
    }

    /**
     * Splits at any of the delimiter characters, dropping empty parts; with returnDelimiters each
     * delimiter is a part of its own, so joining the parts gives the text back.
     */
    @NotNull
    public static List<String> split(@NotNull final String text, @NotNull final String delimiters, final boolean returnDelimiters) {
        final List<String> parts = new ArrayList<>();
        final StringTokenizer tokenizer = new StringTokenizer(text, delimiters, returnDelimiters);
        while (tokenizer.hasMoreTokens()) {
            parts.add(tokenizer.nextToken());
        }
        return parts;
    }

    /**
     * Splits into parts that alternate between the text between matches and the matches; the first
     * part is the (maybe empty) text before the first match.
     */
    @NotNull
    public static List<String> split(@NotNull final String text, @NotNull final Pattern pattern) {
        final List<String> parts = new ArrayList<>();
        final Matcher matcher = pattern.matcher(text);
        int start = 0;
        while (matcher.find()) {
            parts.add(text.substring(start, matcher.start()));
            parts.add(matcher.group());
            start = matcher.end();
        }
        parts.add(text.substring(start));
        return parts;
    }

    /**
     * Line breaks become "\n", trailing white space of each line and leading and trailing blank
     * lines are removed; null becomes "".
     */
    @NotNull
    public static String normalize(@Nullable final String text) {
        final StringBuilder builder = new StringBuilder();
        for (final String line : toLines(text)) {
            if (builder.length() > 0 || !line.isBlank()) {
                builder.append(line.stripTrailing()).append('\n');
            }
        }
        return builder.toString().stripTrailing();
    }

    /**
     * Line breaks become "\n" and trailing white space of the whole text is removed; null becomes "".
     */
    @NotNull
    public static String clean(@Nullable final String text) {
        return String.join("\n", toLines(text)).stripTrailing();
    }

    /**
     * Runs of white space become one space, and the text is trimmed.
     */
    @NotNull
    public static String normalizeWhitespace(@NotNull final String text) {
        return text.trim().replaceAll("\\s+", " ");
    }

    /**
     * Text to show: null becomes "", and line breaks become "\n".
     */
    @NotNull
    public static String toDisplayText(@Nullable final String text) {
        return String.join("\n", toLines(text));
    }

    /**
     * Text to match a search against: null becomes "", and line breaks become spaces.
     */
    @NotNull
    public static String toSearchText(@Nullable final String text) {
        return String.join(" ", toLines(text));
    }

    /**
     * Pads the text with fill characters at its end up to the given length.
     */
    @NotNull
    public static String pad(@NotNull final String text, final int length, final char fill) {
        return pad(text, length, text.length(), fill);
    }

    /**
     * Pads the text up to the given length by inserting fill characters at the given position, so 0
     * pads in front.
     */
    @NotNull
    public static String pad(@NotNull final String text, final int length, final int position, final char fill) {
        if (text.length() >= length) {
            return text;
        }
        return text.substring(0, position) + String.valueOf(fill).repeat(length - text.length()) + text.substring(position);
    }

    @NotNull
    public static String join(@NotNull final String first, @NotNull final String separator, @NotNull final String second) {
        if (first.isEmpty()) {
            return second;
        }
        if (second.isEmpty()) {
            return first;
        }
        return first + separator + second;
    }

    public static void appendJoined(@NotNull final List<?> items, @NotNull final StringBuilder builder) {
        appendJoined(items, builder, String::valueOf);
    }

    /**
     * Appends the texts of the items, separated by ", ".
     */
    public static <T> void appendJoined(@NotNull final List<T> items, @NotNull final StringBuilder builder, @NotNull final Function<? super T, String> toText) {
        for (final Iterator<T> it = items.iterator(); it.hasNext();) {
            builder.append(toText.apply(it.next()));
            if (it.hasNext()) {
                builder.append(", ");
            }
        }
    }

    /**
     * Escapes backslashes and control characters (as "\n", "\t", "\r" or "\\uXXXX"), so the text
     * shows on one line.
     */
    @NotNull
    public static String escape(@NotNull final String text) {
        final StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            switch (c) {
                case '\\' -> builder.append("\\\\");
                case '\n' -> builder.append("\\n");
                case '\r' -> builder.append("\\r");
                case '\t' -> builder.append("\\t");
                default -> {
                    if (Character.isISOControl(c)) {
                        builder.append("\\u").append(toHex(c, 4));
                    } else {
                        builder.append(c);
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * Doubles every '&amp;', so a menu or button shows it instead of taking it as mnemonic marker.
     */
    @NotNull
    public static String escapeMnemonics(@NotNull final String text) {
        return text.replace("&", "&&");
    }

    /**
     * Encodes for a URL query, with spaces as "%20".
     */
    @NotNull
    public static String urlEncode(@NotNull final String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /**
     * The value in lower-case hex digits, with leading zeros up to the given count of digits.
     */
    @NotNull
    public static String toHex(final int value, final int digits) {
        return pad(Integer.toHexString(value), digits, 0, '0');
    }

    /**
     * Appends two lower-case hex digits per byte to the builder and returns its text.
     */
    @NotNull
    public static String toHex(@NotNull final byte[] bytes, @NotNull final StringBuilder builder) {
        for (final byte b : bytes) {
            builder.append(HEX_DIGITS[(b >> 4) & 0xf]).append(HEX_DIGITS[b & 0xf]);
        }
        return builder.toString();
    }

    /**
     * Two hex digits per byte, the bytes joined by the separator.
     */
    @NotNull
    public static String formatHex(@NotNull final byte[] bytes, final boolean upperCase, @NotNull final String separator) {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            toHex(new byte[]{bytes[i]}, builder);
        }
        return upperCase ? builder.toString().toUpperCase() : builder.toString();
    }

    @NotNull
    private static List<String> toLines(@Nullable final String text) {
        return text == null ? List.of() : text.lines().toList();
    }
}
