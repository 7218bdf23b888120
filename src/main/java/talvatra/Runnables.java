package talvatra;

/**
 * Runnables for callers that must pass one.
 */
public final class Runnables {

    /**
     * Does nothing.
     */
    public static final Runnable EMPTY = () -> {
    };

    private Runnables() {
    }
}
