package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * A repository location that was entered is not valid where it is used.
 */
public final class InvalidLocationException extends SubversionException {
    public InvalidLocationException(@NotNull final String message) {
        super(message);
    }

    public InvalidLocationException(@NotNull final SubversionException cause) {
        super(cause.getMessage(), cause);
    }
}
