package talvatra;

/**
 * A flag that threads wait on until another thread sets it; once set it stays set.
 */
public final class CompletionLatch {
    private boolean set;

    public CompletionLatch(boolean set) {
        this.set = set;
    }

    public synchronized boolean isSet() {
        return set;
    }

    /**
     * Sets the flag and wakes all waiting threads.
     */
    public synchronized void signal() {
        set = true;
        notifyAll();
    }

    /**
     * Same as {@link #signal()}.
     */
    public void release() {
        signal();
    }

    /**
     * Waits until the flag is set; an interrupt ends the wait early and stays pending on the thread.
     */
    public synchronized void await() {
        try {
            while (!set) {
                wait();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Waits at most the given milliseconds for the flag.
     *
     * @return whether the flag is set
     */
    public synchronized boolean waitFor(int millis) {
        final long end = System.currentTimeMillis() + millis;
        try {
            long left = millis;
            while (!set && left > 0) {
                wait(left);
                left = end - System.currentTimeMillis();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return set;
    }
}
