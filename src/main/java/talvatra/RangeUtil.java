package talvatra;

/**
 * Checks and limits of numbers in a range whose bounds both belong to it.
 */
public final class RangeUtil {

    private RangeUtil() {
    }

    /**
     * The value, moved into min..max.
     */
    public static int clamp(final int min, final int value, final int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static boolean isInRange(final long min, final long value, final long max) {
        return min <= value && value <= max;
    }
}
