package talvatra;

import java.util.concurrent.CancellationException;

/**
 * A named thread whose work is {@link #execute}; what that throws is logged, and an interrupted
 * worker ends quietly.
 */
public abstract class WorkerThread extends Thread {

    private static final Logger2 log = LoggerFactory.getLogger("talvatra.worker");

    protected WorkerThread() {
    }

    protected WorkerThread(final String name) {
        super(name);
    }

    @Override
    public final void run() {
        try {
            execute();
        } catch (CancellationException e) {
            log.debug(getName() + " was cancelled.");
        } catch (Throwable t) {
            log.error(getName() + " failed: " + t.getMessage(), t);
        }
    }

    protected abstract void execute() throws Exception;
}
