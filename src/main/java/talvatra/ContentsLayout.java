package talvatra;

/**
 * Thread rules of the changes contents: state changes happen on the UI thread, loading happens on
 * worker threads.
 */
final class ContentsLayout {

    /**
     * Checks against the application's UI thread.
     */
    static final ThreadChecker DEFAULT = new ThreadChecker() {
        @Override
        public void checkUiThread() {
            ApplicationContext.assertUiThread();
        }

        @Override
        public void checkWorkerThread() {
            ApplicationContext.assertNotUiThread();
        }
    };

    private ContentsLayout() {
    }
}
