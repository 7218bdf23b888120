package talvatra;

/**
 * Thrown when the user cancelled an operation, for example an authentication prompt or a dialog it
 * needed.
 */
public class AuthCancelledException extends RuntimeException {
    public AuthCancelledException() {
        super("Operation cancelled");
    }

    public AuthCancelledException(String message) {
        super(message);
    }

    public AuthCancelledException(Throwable cause) {
        super("Operation cancelled", cause);
    }
}
