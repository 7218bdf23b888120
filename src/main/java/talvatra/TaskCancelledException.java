package talvatra;

/**
 * Thrown by a transaction task when it stops because it was cancelled; it then has no result.
 */
public class TaskCancelledException extends RuntimeException {
    public TaskCancelledException() {
        super("Task cancelled");
    }
}
