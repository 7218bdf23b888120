package talvatra;

/**
 * Work that runs when a dialog is confirmed: the dialog hands the option it was closed with to
 * handleOption, and only the affirmative option runs the work.
 */
public abstract class BaseTask2 {
    /**
     * The option of a dialog's affirmative button.
     */
    private static final int AFFIRMATIVE_OPTION = 2;

    protected abstract void run();

    /**
     * Called with the option the dialog was closed with.
     */
    public void handleOption(int option) {
        if (option == AFFIRMATIVE_OPTION) {
            run();
        }
    }
}
