package talvatra;

import java.util.concurrent.CancellationException;

import org.jetbrains.annotations.NotNull;

/**
 * Counts the operations running at a time, so that one can wait until none runs. Waiting happens on
 * a monitor, the given lock or else the counter itself.
 */
class OperationCounter {
    @NotNull
    private final Object monitor;
    private int count;

    public OperationCounter(final int count) {
        this(count, null);
    }

    public OperationCounter(final int count, final Object lock) {
        this.count = count;
        this.monitor = lock != null ? lock : this;
    }

    /**
     * Counts one more running operation.
     */
    public void acquire() {
        synchronized (monitor) {
            count++;
        }
    }

    /**
     * Counts an operation as ended and wakes those waiting on the monitor.
     */
    public void release() {
        synchronized (monitor) {
            Preconditions.check(count > 0, "Released more often than acquired");
            count--;
            monitor.notifyAll();
        }
    }

    public boolean isIdle() {
        synchronized (monitor) {
            return count == 0;
        }
    }

    /**
     * Waits on the monitor at most the given milliseconds, or until an operation ends; for loops
     * that check in between whether to go on.
     */
    public void await(final int millis) {
        synchronized (monitor) {
            try {
                monitor.wait(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new CancellationException("Interrupted while waiting for operations to end");
            }
        }
    }

    /**
     * Waits until no operation runs any more.
     */
    public void awaitAll() {
        synchronized (monitor) {
            while (count > 0) {
                await(0);
            }
        }
    }
}
