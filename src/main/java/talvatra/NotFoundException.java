package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when something that must be there is not found, e.g. the model part of a path.
 */
public class NotFoundException extends RuntimeException {

    public NotFoundException(@NotNull final String message) {
        super(message);
    }

    /**
     * @param what    short name of what was not found
     * @param details what identifies it, for the log
     */
    public NotFoundException(@NotNull final String what, @NotNull final String details) {
        super(what + ": " + details);
    }

    public NotFoundException(@NotNull final String message, @NotNull final Throwable cause) {
        super(message, cause);
    }
}
