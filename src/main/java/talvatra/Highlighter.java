package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Splits the lines of a text into highlight tokens: runs of text, runs of spaces and tabs, and the
 * line ending.
 */
public final class Highlighter {
    private Highlighter() {
    }

    /**
     * One token list per line. With textOnly, each line is a single text token followed by its
     * line ending.
     */
    @NotNull
    public static List<List<HighlightToken>> highlight(@NotNull final LineTextSource source, @NotNull final TextSettings settings, final boolean textOnly) {
        final List<List<HighlightToken>> result = new ArrayList<>(source.getLineCount());
        for (int i = 0; i < source.getLineCount(); i++) {
            result.add(highlightLine(source.getLine(i), textOnly));
        }
        return result;
    }

    @NotNull
    private static List<HighlightToken> highlightLine(@NotNull final String line, final boolean textOnly) {
        final List<HighlightToken> tokens = new ArrayList<>();
        final int end = line.length() - LineEndings.getLineEnding(line).length();
        if (textOnly) {
            if (end > 0) {
                tokens.add(new HighlightToken(0, end, HighlightToken.Kind.TEXT));
            }
        } else {
            int start = 0;
            while (start < end) {
                final boolean white = isWhitespace(line.charAt(start));
                int stop = start + 1;
                while (stop < end && isWhitespace(line.charAt(stop)) == white) {
                    stop++;
                }
                tokens.add(new HighlightToken(start, stop - start, white ? HighlightToken.Kind.WHITESPACE : HighlightToken.Kind.TEXT));
                start = stop;
            }
        }
        if (end < line.length()) {
            tokens.add(new HighlightToken(end, line.length() - end, HighlightToken.Kind.LINE_END));
        }
        return tokens;
    }

    private static boolean isWhitespace(final char c) {
        return c == ' ' || c == '\t';
    }
}
