package talvatra;

/**
 * A request to a JSON API server failed for good because its SSL connection could not be set up.
 */
public class SslFailureException extends Exception {
    public SslFailureException() {
        super("The SSL connection could not be established.");
    }
}
