package talvatra;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The executors shared by the whole process.
 */
public final class AppExecutors {

    /**
     * Runs each task on a pooled daemon thread, so pending work never keeps the process alive.
     */
    public static final Executor DEFAULT = Executors.newCachedThreadPool(runnable -> {
        final Thread thread = new Thread(runnable, "Background-Executor");
        thread.setDaemon(true);
        return thread;
    });

    private AppExecutors() {
    }
}
