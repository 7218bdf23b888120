package talvatra;

/**
 * How a merge leaves the content or the properties of an item: changed, or in conflict.
 */
public enum ConflictStatus {
    MODIFIED,
    CONFLICTING
}
