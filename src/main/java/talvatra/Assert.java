package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Checks of internal invariants; a failed check throws an AssertionError.
 */
public final class Assert {
    private Assert() {
    }

    public static void assertTrue(final boolean condition) {
        if (!condition) {
            throw new AssertionError("Assertion failed");
        }
    }

    public static void assertNotNull(@Nullable final Object value) {
        if (value == null) {
            throw new AssertionError("Value must not be null");
        }
    }
}
