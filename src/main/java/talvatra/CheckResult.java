package talvatra;

/**
 * Why an update check found no build to fetch. The local build being newer or the same is no
 * failure.
 */
public enum CheckResult {
    LOCAL_BUILD_MORE_RECENT,
    LOCAL_BUILD_IDENTICAL,
    FAILED
}
