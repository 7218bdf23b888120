package talvatra;

/**
 * Shared runnables.
 */
public final class RunnableConstants {

    /**
     * Does nothing; for models that have no work of their own to run.
     */
    public static final Runnable DEFAULT = () -> {
    };

    private RunnableConstants() {
    }
}
