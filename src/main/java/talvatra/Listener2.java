package talvatra;

import java.util.concurrent.Semaphore;

/**
 * Limits how many working copy scans run at once and lets them be paused, e.g. while the user
 * works with the window, so they give way to more urgent work.
 */
public final class Listener2 {
    private final Semaphore slots;
    private int pausedReasons;

    /**
     * @param slots how many scans may run at once
     */
    public Listener2(int slots) {
        this.slots = new Semaphore(slots, true);
    }

    /**
     * Takes a slot, waiting until one is free.
     */
    public void enter() {
        slots.acquireUninterruptibly();
    }

    /**
     * Gives the slot taken by enter back.
     */
    public void exit() {
        slots.release();
    }

    /**
     * Pauses the scans for the reason (0 to 31) until it is resumed.
     */
    public synchronized void pause(int reason) {
        pausedReasons |= 1 << reason;
    }

    public synchronized void resume(int reason) {
        pausedReasons &= ~(1 << reason);
    }

    /**
     * Whether the scans should wait: paused for at least one reason.
     */
    public synchronized boolean isPaused() {
        return pausedReasons != 0;
    }
}
