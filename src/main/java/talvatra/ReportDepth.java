package talvatra;

/**
 * What an entry reporter does for a range: REPORT collects the changes found within it.
 */
public enum ReportDepth {
    REPORT
}
