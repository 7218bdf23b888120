package talvatra;

/**
 * Work run on the UI thread once a check made elsewhere has passed.
 */
public interface UiCallback {
    void run();
}
