package talvatra;

/**
 * Describes the action taken upon a versioned item.
 */
public enum NodeAction {
    /** The item has been added */
    added,
    /** The item has been deleted */
    deleted,
    /** The item has been modified */
    modified,
    /** The item has been replaced */
    replaced
}
