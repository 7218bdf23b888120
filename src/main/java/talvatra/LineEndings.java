package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Line endings of single lines of text.
 */
public final class LineEndings {
    private LineEndings() {
    }

    /**
     * The ending the line closes with: "\r\n", "\n", "\r", or "" for an unterminated line.
     */
    @NotNull
    public static String getLineEnding(@NotNull final String line) {
        if (line.endsWith("\r\n")) {
            return "\r\n";
        }
        if (line.endsWith("\n")) {
            return "\n";
        }
        if (line.endsWith("\r")) {
            return "\r";
        }
        return "";
    }
}
