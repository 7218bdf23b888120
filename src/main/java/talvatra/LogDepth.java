package talvatra;

/**
 * How much of the log is loaded: DEFAULT leaves the choice to the loader, FULL loads every
 * revision with its changed paths.
 */
public enum LogDepth {
    DEFAULT,
    FULL
}
