package talvatra;

/**
 * A panel that a log data source creates for a window, showing its log data for the window's
 * current view.
 */
public interface LogQuery {
}
