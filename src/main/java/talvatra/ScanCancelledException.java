package talvatra;

/**
 * Thrown when a working copy or log scan is cancelled before it completes.
 */
public class ScanCancelledException extends RuntimeException {
}
