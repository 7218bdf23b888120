package talvatra;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A cancelled flag shared by the tasks of one refresh; safe to use from several threads.
 */
public final class CancelFlag {

    private final AtomicBoolean cancelled = new AtomicBoolean();

    public boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Sets the flag and returns whether it was set before.
     */
    public boolean setCancelled(final boolean value) {
        return cancelled.getAndSet(value);
    }
}
