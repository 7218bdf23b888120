package talvatra;

/**
 * How many rows of a tree the user may select at once.
 */
public enum TreeSelectionMode {
    SINGLE
}
