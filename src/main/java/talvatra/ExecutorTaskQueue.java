package talvatra;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
    @Nullable
    private Token current;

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

    /**
     * Queues a runnable as a task.
     */
    public void submit(@NotNull final Runnable runnable) {
        submit(new BackgroundTask() {
            @NotNull
            @Override
            public String getName() {
                return Describer.describe(runnable);
            }

            @Override
            public void execute(@NotNull CancelToken cancelToken) {
                runnable.run();
            }
        });
    }

    /**
     * Drops the waiting tasks and tells the running one that it is cancelled.
     */
    public void cancel() {
        synchronized (waiting) {
            waiting.clear();
            if (current != null) {
                current.setCancelled(true);
            }
        }
    }

    private void drain() {
        while (true) {
            final BackgroundTask task;
            final Token token = new Token();
            synchronized (waiting) {
                task = waiting.pollFirst();
                if (task == null) {
                    running = false;
                    current = null;
                    return;
                }
                current = token;
            }
            try {
                task.execute(token);
            } catch (final CancellationException e) {
                LOG.debug("Cancelled " + task.getName());
            } catch (final RuntimeException e) {
                // One failing task must not stop the tasks queued after it.
                LOG.error("Task " + task.getName() + " failed", e);
            }
        }
    }

    private static final class Token implements CancelToken {
        private volatile boolean cancelled;

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }
}
