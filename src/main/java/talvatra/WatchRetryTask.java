package talvatra;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

/**
 * Retries watching the roots that could not be watched yet, once, after a delay.
 */
final class WatchRetryTask extends TimerTask {
    private final RootsListener listener;
    private final int delayMillis;
    private final boolean daemon;
    private final Set<String> roots;
    private final int nextWaitMillis;
    private Timer timer;

    WatchRetryTask(@NotNull final RootsListener listener, final int delayMillis, final boolean daemon, @NotNull final Set<String> roots, final int nextWaitMillis) {
        this.listener = listener;
        this.delayMillis = delayMillis;
        this.daemon = daemon;
        this.roots = roots;
        this.nextWaitMillis = nextWaitMillis;
    }

    /**
     * Starts a timer thread that runs this task after the delay and then ends.
     */
    public void schedule() {
        timer = new Timer("Watch-Retry", daemon);
        timer.schedule(this, delayMillis);
    }

    @Override
    public void run() {
        try {
            // Serialized with RootsListener.reload(), which watches the roots as well.
            synchronized (listener) {
                listener.watchPaths(roots, nextWaitMillis);
            }
        } finally {
            // The timer's thread serves this task only.
            timer.cancel();
        }
    }
}
