package talvatra;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the tasks given to it one after another, in their order, on an executor. A task that fails
 * is logged and the next one runs.
 */
public final class RunnableQueue {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.runnableQueue");

    @NotNull
    private final Executor executor;
    @Nullable
    private final Lifecycle lifecycle;
    @Nullable
    private final String name;
    private final Deque<Runnable> queued = new ArrayDeque<>();
    @Nullable
    private Runnable running;
    private boolean scheduled;
    private boolean shutdown;

    /**
     * @param lifecycle told before and after each task; null for none
     * @param name      the name the executing thread carries while a task runs; null to keep its
     *                  own
     */
    public RunnableQueue(@NotNull final Executor executor, @Nullable final Lifecycle lifecycle, @Nullable final String name) {
        this.executor = executor;
        this.lifecycle = lifecycle;
        this.name = name;
        if (lifecycle != null) {
            lifecycle.initialize();
        }
    }

    public RunnableQueue(@NotNull final Executor executor, @Nullable final Lifecycle lifecycle) {
        this(executor, lifecycle, null);
    }

    /**
     * Queues the task behind the others.
     */
    public void enqueue(@NotNull final Runnable task) {
        enqueue(task, true, false);
    }

    /**
     * @param last           whether the task goes behind the queued ones rather than before them
     * @param allowDuplicate whether the task is queued even if it waits already
     */
    public synchronized void enqueue(@NotNull final Runnable task, final boolean last, final boolean allowDuplicate) {
        if (shutdown) {
            LOG.debug("Ignoring task after shutdown: " + task);
            return;
        }
        if (!allowDuplicate && queued.contains(task)) {
            return;
        }

        if (last) {
            queued.addLast(task);
        } else {
            queued.addFirst(task);
        }
        scheduleNext();
    }

    /**
     * Drops a task that has not started yet.
     */
    public synchronized void remove(@NotNull final Runnable task) {
        queued.remove(task);
    }

    /**
     * The tasks that wait, in their order.
     */
    @NotNull
    public synchronized List<Runnable> getQueued() {
        return new ArrayList<>(queued);
    }

    /**
     * Whether no task runs or waits.
     */
    public synchronized boolean isIdle() {
        return running == null && queued.isEmpty();
    }

    /**
     * Whether a task runs now.
     */
    public synchronized boolean isRunning() {
        return running != null;
    }

    /**
     * Drops the waiting tasks and takes no new ones; a running task ends normally.
     */
    public void shutdown() {
        synchronized (this) {
            if (shutdown) {
                return;
            }
            shutdown = true;
            queued.clear();
        }
        if (lifecycle != null) {
            lifecycle.dispose();
        }
    }

    private void scheduleNext() {
        if (scheduled || running != null || queued.isEmpty()) {
            return;
        }
        scheduled = true;
        executor.execute(this::runNext);
    }

    private void runNext() {
        final Runnable task;
        synchronized (this) {
            scheduled = false;
            task = queued.pollFirst();
            if (task == null) {
                return;
            }
            running = task;
        }

        final Thread thread = Thread.currentThread();
        final String threadName = thread.getName();
        if (name != null) {
            thread.setName(name);
        }
        try {
            if (lifecycle != null) {
                lifecycle.beforeOperation(task);
            }
            try {
                task.run();
            } finally {
                if (lifecycle != null) {
                    lifecycle.afterOperation(task);
                }
            }
        } catch (final RuntimeException e) {
            LOG.error("Task failed: " + task, e);
        } finally {
            if (name != null) {
                thread.setName(threadName);
            }
            synchronized (this) {
                running = null;
                scheduleNext();
            }
        }
    }
}
