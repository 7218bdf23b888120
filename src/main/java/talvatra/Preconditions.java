package talvatra;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks of states, arguments and values that must hold; a failed check throws, after the installed
 * interceptor (if any) has seen the exception.
 */
public final class Preconditions {

    @Nullable
    private static volatile Consumer<? super RuntimeException> interceptor;

    private Preconditions() {
    }

    /**
     * Lets the interceptor see every failed check before its exception is thrown.
     */
    public static void install(@NotNull final Consumer<? super RuntimeException> interceptor) {
        Preconditions.interceptor = interceptor;
    }

    public static void check(final boolean condition) {
        if (!condition) {
            throw fail(new IllegalStateException());
        }
    }

    public static void check(final boolean condition, @Nullable final String message) {
        if (!condition) {
            throw fail(new IllegalStateException(message));
        }
    }

    public static void checkArgument(final boolean condition) {
        if (!condition) {
            throw fail(new IllegalArgumentException());
        }
    }

    public static void checkArgument(final boolean condition, @Nullable final String message) {
        if (!condition) {
            throw fail(new IllegalArgumentException(message));
        }
    }

    @NotNull
    public static <T> T checkNotNull(@Nullable final T value) {
        if (value == null) {
            throw fail(new NullPointerException());
        }
        return value;
    }

    @NotNull
    public static <T> T checkNotNull(@Nullable final T value, @Nullable final String message) {
        if (value == null) {
            throw fail(new NullPointerException(message));
        }
        return value;
    }

    private static RuntimeException fail(@NotNull final RuntimeException exception) {
        final Consumer<? super RuntimeException> current = interceptor;
        if (current != null) {
            current.accept(exception);
        }
        return exception;
    }
}
