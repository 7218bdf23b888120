package talvatra;

import java.util.Locale;

/**
 * Formats nanosecond durations as milliseconds for log output.
 */
final class DurationFormat {

    private DurationFormat() {
    }

    /**
     * Returns e.g. "1235 ms", or with {@code precise} "1234.568 ms".
     */
    public static String formatNanos(long nanos, boolean precise) {
        if (precise) {
            return String.format(Locale.ROOT, "%.3f ms", nanos / 1_000_000.0);
        }
        return Math.round(nanos / 1_000_000.0) + " ms";
    }
}
