package talvatra;

/**
 * A thread that keeps its subject active while the process runs: {@link #activate()} switches the
 * subject on and registers the thread as a shutdown hook, which switches it off again when the
 * process ends. Subclasses hand {@link #listener} to the caches they create.
 */
public abstract class ActivatableThread extends Thread implements CacheStore {

    protected final CacheStore listener = this;

    protected ActivatableThread() {
        super("Activatable-Thread");
    }

    /**
     * Call once, when the subject is ready.
     */
    protected final void activate() {
        setActive(true);
        Runtime.getRuntime().addShutdownHook(this);
    }

    /**
     * Runs as shutdown hook only.
     */
    @Override
    public final void run() {
        setActive(false);
    }

    protected abstract void setActive(boolean active);
}
