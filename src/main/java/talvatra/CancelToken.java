package talvatra;

/**
 * Lets long-running work see whether it was cancelled, and tell the progress display when it may be
 * cancelled.
 */
public interface CancelToken {
    /**
     * Token that is never cancelled, for work that runs without a cancel control.
     */
    CancelToken NONE = new CancelToken() {
        @Override
        public boolean isCancelled() {
            return false;
        }
    };

    /**
     * A stale token counts as cancelled.
     */
    default boolean isCancelled() {
        return isStale();
    }

    default void setCancelled(boolean cancelled) {
    }

    /**
     * Allows or forbids the work to prompt the user (for credentials, say); tokens of work that
     * never prompts ignore it.
     */
    default void setInteractive(boolean interactive) {
    }

    /**
     * Tells the owner of the token whether the user may cancel the work from now on.
     */
    default void setCancellable(boolean cancellable) {
    }

    /**
     * Whether the work this token guards has become out of date.
     */
    default boolean isStale() {
        return false;
    }

    /**
     * Called once the guarded work has ended.
     */
    default void onFinished(boolean failed) {
    }
}
