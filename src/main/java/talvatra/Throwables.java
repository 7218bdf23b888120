package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for exception chains.
 */
final class Throwables {

    private Throwables() {
    }

    /**
     * The innermost cause of the exception, or the exception itself without a cause.
     */
    @NotNull
    public static Throwable rootCause(@NotNull Throwable throwable) {
        Throwable cause = throwable;
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        return cause;
    }
}
