package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Falls back to a default when a configured value, such as a color, is not set.
 */
public final class ColorFallback {
    private ColorFallback() {
    }

    /**
     * The value, or the fallback when the value is null.
     */
    public static Object orDefault(@Nullable final Object value, final Object fallback) {
        return value != null ? value : fallback;
    }
}
