package talvatra;

import java.util.IdentityHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for inspecting exceptions.
 */
public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    /**
     * The innermost cause of the exception, or the exception itself when it has no cause. A cause
     * chain that loops ends at the last exception before the loop.
     */
    @NotNull
    public static Throwable getRootCause(@NotNull final Throwable throwable) {
        final Map<Throwable, Boolean> seen = new IdentityHashMap<>();
        Throwable result = throwable;
        seen.put(result, Boolean.TRUE);
        while (result.getCause() != null && seen.put(result.getCause(), Boolean.TRUE) == null) {
            result = result.getCause();
        }
        return result;
    }
}
