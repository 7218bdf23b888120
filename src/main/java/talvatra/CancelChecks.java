package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Cancel checks for work that may run without a cancel token.
 */
final class CancelChecks {
    private CancelChecks() {
    }

    /**
     * Tells the token, if any, whether the work may be cancelled from now on, and throws
     * {@link CancellationException} if it has been cancelled already.
     */
    static void check(@Nullable final CancelToken token, final boolean cancellable) {
        if (token != null) {
            CancellationException.checkCancelled(token, cancellable);
        }
    }
}
