package talvatra;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the exception whose message tells the user why an SSH step failed. The SSH library wraps
 * the actual reason, e.g. a wrong key file format, in general exceptions such as "Publickey
 * authentication failed."
 */
final class ExceptionTranslator {

    private ExceptionTranslator() {
    }

    /**
     * Returns the innermost cause that has a message, or the exception itself.
     */
    @NotNull
    public static Throwable translate(@NotNull IOException exception) {
        Throwable result = exception;
        for (Throwable cause = exception.getCause(); cause != null && cause != result; cause = cause.getCause()) {
            if (cause.getMessage() != null) {
                result = cause;
            }
        }
        return result;
    }
}
