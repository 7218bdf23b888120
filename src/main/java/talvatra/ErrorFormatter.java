package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps long lines of a message text at spaces, keeping its own line breaks. A line is broken at
 * the last space within the width unless that leaves fewer than the minimum width characters;
 * then at the first space up to the maximum width, or, without one, hard at the maximum width.
 */
public final class ErrorFormatter {

    private final int minWidth;
    private final int width;
    private final int maxWidth;

    public ErrorFormatter(final int minWidth, final int width, final int maxWidth) {
        this.minWidth = minWidth;
        this.width = width;
        this.maxWidth = Math.max(width, maxWidth);
    }

    /**
     * Wraps at the last space within the width, or hard at the width.
     */
    @NotNull
    public static String wrap(@NotNull final String text, final int width) {
        return new ErrorFormatter(0, width, width).format(text);
    }

    /**
     * Wraps at the last space within the width, or at the first space up to the maximum width, or
     * hard at the maximum width.
     */
    @NotNull
    public static String wrapLines(@NotNull final String text, final int width, final int maxWidth) {
        return new ErrorFormatter(0, width, maxWidth).format(text);
    }

    @NotNull
    public String format(@NotNull final String text) {
        final StringBuilder result = new StringBuilder(text.length() + 16);
        final String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                result.append('\n');
            }
            wrapLine(lines[i], result);
        }
        return result.toString();
    }

    private void wrapLine(@NotNull String line, @NotNull final StringBuilder result) {
        while (line.length() > width) {
            int cut = line.lastIndexOf(' ', width);
            if (cut < minWidth || cut <= 0) {
                final int next = line.indexOf(' ', width + 1);
                cut = next >= 0 && next <= maxWidth ? next : -1;
            }

            if (cut > 0) {
                result.append(line, 0, cut).append('\n');
                line = line.substring(cut + 1);
            }
            else if (line.length() > maxWidth) {
                result.append(line, 0, maxWidth).append('\n');
                line = line.substring(maxWidth);
            }
            else {
                break;
            }
        }
        result.append(line);
    }
}
