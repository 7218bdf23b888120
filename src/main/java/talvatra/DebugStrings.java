package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Spells out the characters of a string for log messages, so that strings which print alike
 * (different Unicode normal forms, invisible characters) can be told apart.
 */
final class DebugStrings {
    private DebugStrings() {
    }

    /**
     * Lists the code points of the text separated by spaces, e.g. "a U+0301". Printable ASCII
     * characters stand as themselves unless allCodes is set.
     */
    @NotNull
    public static String describe(@NotNull final String text, final boolean allCodes) {
        final StringBuilder builder = new StringBuilder();
        text.codePoints().forEach(c -> {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            if (!allCodes && c > 0x20 && c < 0x7F) {
                builder.appendCodePoint(c);
            } else {
                builder.append(String.format("U+%04X", c));
            }
        });
        return builder.toString();
    }
}
