package talvatra;

/**
 * Carries a cancellation out of a callback that may not throw checked exceptions.
 */
final class WrappedException extends RuntimeException {
    WrappedException() {
    }
}
