package talvatra;

/**
 * Named task run once when the process shuts down; register it with {@link ShutdownHooks}.
 */
abstract class ShutdownHook extends Thread {

    protected ShutdownHook(String name) {
        super(name);
    }

    @Override
    public final void run() {
        shutdown();
    }

    protected abstract void shutdown();
}
