package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown to end work that the user cancelled.
 */
public class CancellationException extends RuntimeException {
    public CancellationException() {
        super("Cancelled");
    }

    public CancellationException(@NotNull CancelledSignal signal) {
        super("Cancelled", signal);
    }

    /**
     * Throws if the token has been cancelled.
     */
    public static void check(@NotNull CancelToken token) {
        if (token.isCancelled()) {
            throw new CancellationException();
        }
    }

    /**
     * Tells the token whether the work may be cancelled from now on, then throws if it has been
     * cancelled already.
     */
    public static void checkCancelled(@NotNull CancelToken token, boolean cancellable) {
        token.setCancellable(cancellable);
        check(token);
    }
}
