package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Carries a SubversionException out of a callback that may not throw it; the scan unwraps it
 * where the exception may be thrown again.
 */
final class PoolException extends RuntimeException {
    PoolException(@NotNull final SubversionException cause) {
        super(cause);
    }

    @NotNull
    public SubversionException unwrap() {
        return (SubversionException) getCause();
    }
}
