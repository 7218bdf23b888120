package talvatra;

/**
 * Shows the progress of background work started from a window, such as removing or rebuilding a
 * log cache, and lets the user cancel it.
 */
public interface ProgressHandler {
}
