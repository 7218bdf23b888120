package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Thrown when what the user entered is not valid; the message, if any, tells what to change.
 */
public class ValidationException extends RuntimeException {

    public ValidationException() {
    }

    public ValidationException(@Nullable final String message) {
        super(message);
    }
}
