package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a task on the current (worker) thread and passes its result to the runner, which applies it
 * on the UI thread. A cancelled task delivers no result.
 */
final class TaskExecution implements Runnable {

    @NotNull
    private final Task task;
    @NotNull
    private final ErrorHandler errorHandler;
    @NotNull
    private final CancelToken cancelToken;
    @NotNull
    private final TreeTaskRunner runner;

    TaskExecution(@NotNull Task task, @NotNull ErrorHandler errorHandler, @NotNull CancelToken cancelToken, @NotNull TreeTaskRunner runner) {
        this.task = task;
        this.errorHandler = errorHandler;
        this.cancelToken = cancelToken;
        this.runner = runner;
    }

    @Override
    public void run() {
        final TaskResult result;
        try {
            result = task.run(errorHandler, cancelToken);
        }
        catch (TaskCancelledException e) {
            return;
        }
        if (result != null) {
            runner.accept(result);
        }
    }
}
