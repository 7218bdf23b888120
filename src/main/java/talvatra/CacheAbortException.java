package talvatra;

/**
 * Thrown from inside a log cache read to end it early, once the reader has found all it needs;
 * the caller that started the read catches it.
 */
public final class CacheAbortException extends RuntimeException {

    public CacheAbortException() {
        super(null, null, false, false);
    }
}
