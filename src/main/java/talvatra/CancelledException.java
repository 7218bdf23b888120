package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Thrown when the user cancelled a running operation, so callers can tell it apart from a failure.
 */
public class CancelledException extends RuntimeException {
    private CancelledException() {
        super("Cancelled");
    }

    public CancelledException(@NotNull final SubversionException cause) {
        super(cause);
    }

    /**
     * Throws when the token reports that the operation was cancelled.
     */
    public static void throwIfCancelled(@NotNull final CancelToken cancelToken) {
        if (cancelToken.isCancelled()) {
            throw new CancelledException();
        }
    }
}
