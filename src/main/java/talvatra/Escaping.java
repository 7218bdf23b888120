package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Escapes text with backslashes so that it fits on one line of the command protocol, and turns it
 * back.
 */
public final class Escaping {
    private Escaping() {
    }

    /**
     * Doubles backslashes and, with lineBreaks, writes line breaks and tabs as \n, \r and \t.
     */
    @NotNull
    public static String escape(@NotNull final String text, final boolean lineBreaks) {
        final StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c == '\\') {
                builder.append("\\\\");
            } else if (lineBreaks && c == '\n') {
                builder.append("\\n");
            } else if (lineBreaks && c == '\r') {
                builder.append("\\r");
            } else if (lineBreaks && c == '\t') {
                builder.append("\\t");
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Reverses escape; a backslash before any other character stands for that character.
     */
    @NotNull
    public static String unescape(@NotNull final String text) {
        final StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c != '\\' || i + 1 == text.length()) {
                builder.append(c);
                continue;
            }
            final char next = text.charAt(++i);
            switch (next) {
                case 'n' -> builder.append('\n');
                case 'r' -> builder.append('\r');
                case 't' -> builder.append('\t');
                default -> builder.append(next);
            }
        }
        return builder.toString();
    }
}
