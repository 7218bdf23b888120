/*
 * Runs at most one task at a time on an executor, taking each next task from the subclass's
 * createTask until it returns null. start claims the currentTask slot under the object's monitor,
 * sends onStart to the listeners and hands the task to the executor. When the task returns or
 * throws, onTaskFinished asks createTask for a successor for the same slot, so queued work drains
 * back to back without another onStart. Listeners hear onIdle only once nothing is left.
 * currentTask is the shared state: non-null means a task is running or has been submitted.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.Nullable;

abstract class AsyncTaskRunner {
    private final Executor executor;
    private final List listeners;
    /**
     * Non-null from the moment start claims a task until onTaskFinished finds no successor;
     * isRunning and the guard in start read it.
     */
    private CancellableTask currentTask;

    /**
     * Returns the next unit of work, or null when there is nothing to do; it is called with the
     * monitor held, so implementations can read their own synchronized state.
     */
    @Nullable
    protected abstract CancellableTask createTask();

    protected AsyncTaskRunner(Executor executor) {
        this.executor = executor;
        this.listeners = new ArrayList();
    }

    public final synchronized void addListener(RefreshListener6 listener) {
        this.listeners.add(listener);
    }

    public final synchronized boolean isRunning() {
        return this.currentTask != null;
    }

    /**
     * Only signals the task to stop; the slot stays taken until the task's run ends and
     * onTaskFinished moves on.
     */
    public final synchronized void cancelCurrent() {
        if (this.currentTask != null) {
            this.currentTask.cancel();
        }

    }

    public final synchronized void startNext() {
        this.start();
    }

    /**
     * Returns at once if a task is already in flight, because onTaskFinished will pick up pending
     * work itself.
     */
    protected final void start() {
        CancellableTask task;
        synchronized(this) {
            if (this.currentTask != null) {
                return;
            }

            this.currentTask = this.createTask();
            if (this.currentTask == null) {
                return;
            }

            task = this.currentTask;
        }

        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            RefreshListener6 listener = (RefreshListener6) iterator.next();
            listener.onStart();
        }

        this.execute(task);
    }

    private void onTaskFinished(CancellableTask task) {
        CancellableTask nextTask;
        synchronized(this) {
            Preconditions.check(this.currentTask == task);
            this.currentTask = this.createTask();
            nextTask = this.currentTask;
        }

        if (nextTask != null) {
            this.execute(nextTask);
        } else {
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                RefreshListener6 listener = (RefreshListener6) iterator.next();
                listener.onIdle();
            }
        }

    }

    private void execute(final CancellableTask job) {
        Runnable action = new Runnable() {
            public void run() {
                try {
                    job.run();
                } finally {
                    // This runs in a finally block, so a task that throws still frees the slot and
                    // lets the chain continue.
                    AsyncTaskRunner.this.onTaskFinished(AsyncTaskRunner.this.currentTask);
                }

            }
        };
        this.executor.execute(action);
    }
}
