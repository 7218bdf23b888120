package talvatra;

/**
 * Asserts that code runs on the thread it belongs to: the UI thread or a worker thread.
 */
public interface ThreadChecker {
    void checkUiThread();

    void checkWorkerThread();
}
