package talvatra;

import java.util.concurrent.Semaphore;

/**
 * Held by the command server while a command initializes, so that the next command waits and menu
 * requests get an empty answer meanwhile. It may be released by another thread than took it.
 */
public final class InitializationLock {
    private final Semaphore permit = new Semaphore(1);

    /**
     * Waits until no other command initializes, then takes the lock.
     */
    public void lock() {
        permit.acquireUninterruptibly();
    }

    public void unlock() {
        permit.release();
    }

    public boolean isLocked() {
        return permit.availablePermits() == 0;
    }
}
