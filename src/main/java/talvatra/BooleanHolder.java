package talvatra;

/**
 * A mutable boolean that a callback sets and its caller reads afterwards; also receives the
 * "locks not supported" report of a lock scan.
 */
public final class BooleanHolder implements LockErrorSink {
    private volatile Boolean value;

    public BooleanHolder() {
        this(Boolean.FALSE);
    }

    public BooleanHolder(Boolean value) {
        this.value = value;
    }

    public Boolean get() {
        return value;
    }

    public void set(Boolean value) {
        this.value = value;
    }

    @Override
    public void markLockUnsupported(boolean unsupported) {
        set(unsupported);
    }
}
