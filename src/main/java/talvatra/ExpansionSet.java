package talvatra;

/**
 * The tree nodes that a tree shows expanded, or collapsed, remembered between sessions.
 */
public interface ExpansionSet {
}
