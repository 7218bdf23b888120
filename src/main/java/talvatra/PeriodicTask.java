package talvatra;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

/**
 * A timer that calls {@link #onTick} once its delay has passed after {@link #start}, and, if it
 * repeats, again after each further delay until {@link #stop}.
 */
public abstract class PeriodicTask {

    private static final Logger2 log = LoggerFactory.getLogger("talvatra.timer");
    private static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(2, runnable -> {
        final Thread thread = new Thread(runnable, "Periodic Tasks");
        thread.setDaemon(true);
        return thread;
    });
    private static final Set<PeriodicTask> running = ConcurrentHashMap.newKeySet();

    private final boolean repeats;
    private long delay;
    @Nullable
    private ScheduledFuture<?> future;
    /**
     * Counts start and stop, so a tick of an earlier start that was cancelled too late does nothing.
     */
    private int generation;

    protected PeriodicTask(final boolean repeats) {
        this(0, repeats);
    }

    /**
     * @param delay milliseconds from start to the first tick, and between ticks
     */
    protected PeriodicTask(final long delay, final boolean repeats) {
        this.delay = delay;
        this.repeats = repeats;
    }

    /**
     * Stops every running task.
     */
    public static void cancelAll() {
        for (final PeriodicTask task : new ArrayList<>(running)) {
            task.stop();
        }
    }

    /**
     * Sets the milliseconds to wait; a running task starts waiting anew.
     */
    public synchronized void setDelay(final int delay) {
        this.delay = delay;
        if (future != null) {
            restart();
        }
    }

    public synchronized boolean isRunning() {
        return future != null;
    }

    /**
     * Starts waiting for the first tick, unless the task is running already.
     */
    public synchronized void start() {
        if (future != null) {
            return;
        }
        final int startGeneration = ++generation;
        final Runnable tick = () -> tick(startGeneration);
        future = repeats
                ? executor.scheduleWithFixedDelay(tick, delay, Math.max(1, delay), TimeUnit.MILLISECONDS)
                : executor.schedule(tick, delay, TimeUnit.MILLISECONDS);
        running.add(this);
    }

    public synchronized void stop() {
        generation++;
        if (future != null) {
            future.cancel(false);
            future = null;
        }
        running.remove(this);
    }

    /**
     * Stops and starts again, so the next tick comes a whole delay from now.
     */
    public synchronized void restart() {
        stop();
        start();
    }

    protected abstract void onTick();

    private void tick(final int tickGeneration) {
        synchronized (this) {
            if (tickGeneration != generation) {
                return;
            }
            if (!repeats) {
                future = null;
                running.remove(this);
            }
        }
        try {
            onTick();
        } catch (Throwable t) {
            log.error("Timer " + this + " failed: " + t.getMessage(), t);
        }
    }
}
