package talvatra;

/**
 * The progress display of work that the user may cancel.
 */
public interface ProgressHandle extends ErrorHandler {

    boolean isCancelled();

    void setCancelled(boolean cancelled);

    /**
     * Back to the state before the work started.
     */
    void reset();
}
