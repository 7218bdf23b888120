package talvatra;

/**
 * Told by a lock scan when the server turns out not to support locks.
 */
public interface LockErrorSink {
    void markLockUnsupported(boolean unsupported);
}
