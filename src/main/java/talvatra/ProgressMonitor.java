package talvatra;

/**
 * Follows a running process: its steps and progress, and whether it was cancelled.
 */
public interface ProgressMonitor extends CancelToken {

    /**
     * A monitor of a process that cannot be cancelled and shows nothing.
     */
    ProgressMonitor NONE = create(false);

    /**
     * A monitor that only keeps the cancelled state, if the process may be cancelled.
     */
    static ProgressMonitor create(final boolean cancellable) {
        return new ProgressMonitor() {
            private volatile boolean cancelled;

            @Override
            public void begin() {
                cancelled = false;
            }

            @Override
            public void end() {
                fireChanged();
            }

            @Override
            public boolean isCancelled() {
                return cancelled;
            }

            @Override
            public void setCancelled(final boolean cancelled) {
                this.cancelled = cancellable && cancelled;
            }

            @Override
            public void setText(final String text) {
            }

            @Override
            public void step() {
            }

            @Override
            public void onProgress(final long current, final long total) {
            }
        };
    }

    void begin();

    void end();

    boolean isCancelled();

    void setCancelled(boolean cancelled);

    void setText(String text);

    /**
     * One more step of the process is done.
     */
    void step();

    void onProgress(long current, long total);

    /**
     * Wakes those that wait on this monitor for a change, e.g. of the cancelled state.
     */
    default void fireChanged() {
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * Cancels the process.
     */
    default void cancel() {
        setCancelled(true);
        fireChanged();
    }
}
