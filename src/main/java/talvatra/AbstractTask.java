package talvatra;

/**
 * A piece of work that runs as a runnable, or when a dialog is closed.
 */
public abstract class AbstractTask implements Runnable {
    protected abstract void execute();

    @Override
    public void run() {
        execute();
    }

    /**
     * Called with the option the dialog was closed with; runs the task.
     */
    public void handleOption(int option) {
        run();
    }
}
