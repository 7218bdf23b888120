package talvatra;

/**
 * The pool of repository connections of a window.
 */
public interface ConnectionPool {
    /**
     * The preferences the pooled connections are opened with.
     */
    Preferences3 getPreferences3();
}
