package talvatra;

import java.util.concurrent.CancellationException;

import org.jetbrains.annotations.NotNull;

/**
 * Sleeping and waiting for threads that have no use for InterruptedException: an interrupted
 * thread leaves with a CancellationException, its interrupt flag set again.
 */
public final class Sleeper {

    private Sleeper() {
    }

    public static void sleep(final double seconds) {
        try {
            Thread.sleep((long) (seconds * 1000));
        } catch (InterruptedException e) {
            throw cancelled(e);
        }
    }

    /**
     * Waits until the lock, which the caller holds, is notified.
     */
    public static void waitOn(@NotNull final Object lock) {
        try {
            lock.wait();
        } catch (InterruptedException e) {
            throw cancelled(e);
        }
    }

    private static CancellationException cancelled(final InterruptedException e) {
        Thread.currentThread().interrupt();
        final CancellationException cancelled = new CancellationException("Interrupted");
        cancelled.initCause(e);
        return cancelled;
    }
}
