package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Turns a stack trace into text for the log, one frame per line.
 */
public final class StackTraceFormatter {
    private StackTraceFormatter() {
    }

    @NotNull
    public static String format(@NotNull final StackTraceElement[] stackTrace) {
        final StringBuilder text = new StringBuilder();
        for (final StackTraceElement element : stackTrace) {
            text.append("\n\tat ").append(element);
        }
        return text.toString();
    }
}
