package talvatra;

/**
 * Follows one submitted task: it is asked whether the task was cancelled, told of its progress
 * and told once it is done.
 */
public interface TaskCallback {

    boolean isCancelled();

    /**
     * @param running whether the task is running now
     */
    void onProgress(boolean running);

    void onDone();
}
