package talvatra;

/**
 * Internal consistency checks.
 */
final class Debug {

    private Debug() {
    }

    /**
     * Throws an {@link AssertionError} when the condition does not hold.
     */
    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("Assertion failed");
        }
    }
}
