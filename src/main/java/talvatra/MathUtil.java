package talvatra;

/**
 * Small arithmetic helpers for drawing.
 */
final class MathUtil {
    private MathUtil() {
    }

    /**
     * Rounds up to the next whole number, so 3.2 gives 4 and 3.0 gives 3.
     */
    public static int roundUp(final double value) {
        return (int) Math.ceil(value);
    }
}
