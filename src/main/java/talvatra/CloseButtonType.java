package talvatra;

/**
 * How a window's close button behaves: it closes the window, or it warns first because work of
 * the window is still running.
 */
public enum CloseButtonType {
    CLOSE,
    CLOSE_WITH_WARNING
}
