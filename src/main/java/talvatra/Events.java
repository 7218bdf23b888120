package talvatra;

/**
 * Helpers around the UI event loop and the cancellation of the running work.
 */
final class Events {

    private Events() {
    }

    /**
     * Lets the UI process the events that are pending, so that changes just made show at once.
     * Does nothing off the UI thread.
     */
    public static void fire() {
        if (ApplicationContext.isSwtThread(Thread.currentThread())) {
            ApplicationContext.flushEvents();
        }
    }

    /**
     * Throws when the running thread was asked to stop.
     */
    public static void checkCanceled() {
        if (Thread.currentThread().isInterrupted()) {
            throw new CancellationException();
        }
    }

    /**
     * Makes sure the UI exists, so that dialogs can be opened.
     */
    public static void ensureRegistered() {
        ApplicationContext.ensureInitialized();
    }
}
