package talvatra;

/**
 * How the running build compares to the newest build offered by the update check.
 */
public enum BuildStatus {
    LOCAL_BUILD_IDENTICAL,
    LOCAL_BUILD_MORE_RECENT,
    NEWER_BUILD_AVAILABLE
}
