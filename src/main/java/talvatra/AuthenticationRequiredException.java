package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Thrown when the repository refused access for lack of valid credentials, so the caller can ask
 * for them.
 */
public class AuthenticationRequiredException extends RuntimeException {
    public AuthenticationRequiredException(@NotNull final SubversionException cause) {
        super(cause.getMessage(), cause);
    }
}
