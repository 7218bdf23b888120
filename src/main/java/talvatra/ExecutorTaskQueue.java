package talvatra;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * Runs background tasks one after another on an executor. With a limit, at most that many tasks
 * wait; submitting one more drops the oldest waiting task.
 */
public final class ExecutorTaskQueue {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.taskqueue");

    private final Executor executor;
    private final int limit;
    private final Deque<BackgroundTask> waiting = new ArrayDeque<>();
    private boolean running;

    public ExecutorTaskQueue(@NotNull final Executor executor) {
        this(executor, Integer.MAX_VALUE);
    }

    public ExecutorTaskQueue(@NotNull final Executor executor, final int limit) {
        this.executor = executor;
        this.limit = limit;
    }

    public void submit(@NotNull final BackgroundTask task) {
        synchronized (waiting) {
            if (waiting.size() >= limit) {
                final BackgroundTask dropped = waiting.removeFirst();
                LOG.debug("Dropped " + dropped.getName());
            }
            waiting.addLast(task);
            if (running) {
                return;
            }
            running = true;
        }
        executor.execute(this::drain);
    }

    private void drain() {
        while (true) {
            final BackgroundTask task;
            synchronized (waiting) {
                task = waiting.pollFirst();
                if (task == null) {
                    running = false;
                    return;
                }
            }
            try {
                task.execute(CancelToken.NONE);
            } catch (final CancellationException e) {
                LOG.debug("Cancelled " + task.getName());
            } catch (final RuntimeException e) {
                // One failing task must not stop the tasks queued after it.
                LOG.error("Task " + task.getName() + " failed", e);
            }
        }
    }
}
