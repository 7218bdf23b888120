package talvatra;

/**
 * Checks on index ranges.
 */
final class RangeUtils {
    private RangeUtils() {
    }

    /**
     * Whether value lies within min and max, both included.
     */
    public static boolean isInRange(final long min, final int value, final int max) {
        return min <= value && value <= max;
    }
}
