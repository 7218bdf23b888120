package talvatra;

/**
 * Thrown from inside a computation's progress callback to abort it when its cancel token was set;
 * the caller turns it into a CancellationException. It carries no stack trace.
 */
public final class CancelledSignal extends RuntimeException {

    public CancelledSignal() {
        super(null, null, false, false);
    }
}
