package talvatra;

/**
 * Whether a deferred task waits for the user or starts on its own.
 */
public enum TaskMode {
    MANUAL,
    AUTOMATIC
}
