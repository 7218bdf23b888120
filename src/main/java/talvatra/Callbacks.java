package talvatra;

/**
 * Shared callbacks.
 */
public final class Callbacks {
    /**
     * A callback for callers that have nothing to do when the work is done.
     */
    public static final Runnable NO_OP = () -> {
    };

    private Callbacks() {
    }
}
