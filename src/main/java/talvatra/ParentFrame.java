package talvatra;

/**
 * The window frame a project is opened in. Used on the UI thread.
 */
public interface ParentFrame {
    /**
     * Closes the open project, e.g. after opening it failed.
     */
    void closeProject();

    /**
     * Stops opening a project that is still being opened.
     */
    void cancelOpening();
}
