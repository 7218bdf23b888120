package talvatra;

/**
 * The kinds of update check tasks.
 */
public enum TaskType {
    /** The regular check for a new version. */
    DEFAULT
}
