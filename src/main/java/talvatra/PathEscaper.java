package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the characters of a path that are hard to see, so they can be told apart in messages.
 */
final class PathEscaper {

    private PathEscaper() {
    }

    /**
     * Replaces control, non-ASCII and (when asked) space characters by their \\uXXXX escapes.
     */
    @NotNull
    public static String escape(@NotNull String path, boolean escapeSpaces) {
        final StringBuilder result = new StringBuilder(path.length());
        for (int i = 0; i < path.length(); i++) {
            final char c = path.charAt(i);
            if (c < 0x20 || c > 0x7e || (escapeSpaces && c == ' ')) {
                result.append(String.format("\\u%04x", (int) c));
            } else if (c == '\\') {
                result.append("\\\\");
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
