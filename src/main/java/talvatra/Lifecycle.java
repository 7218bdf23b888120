package talvatra;

/**
 * Hooks around the life of a service and around each operation it runs.
 */
public interface Lifecycle {
    default void initialize() {
    }

    /**
     * Called before the task runs.
     */
    void beforeOperation(Runnable task);

    /**
     * Called after the task has run, also when it failed.
     */
    void afterOperation(Runnable task);

    default void dispose() {
    }
}
