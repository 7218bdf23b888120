package talvatra;

/**
 * Unchecked error for a state the program does not expect, or for a failure it cannot go on from.
 */
public class CacheException2 extends RuntimeException {
    public CacheException2() {
    }

    public CacheException2(String message) {
        super(message);
    }

    public CacheException2(Throwable cause) {
        super(cause);
    }

    public CacheException2(String message, Throwable cause) {
        super(message, cause);
    }
}
