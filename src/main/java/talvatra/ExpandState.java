package talvatra;

/**
 * How a repository node stands in its trunk, branches and tags layout.
 */
public enum ExpandState {
    /** The root of the layout. */
    FIRST,
    /** The trunk. */
    SECOND,
    /** A directory of the layout that holds branches or tags. */
    THIRD,
    /** A tag. */
    FOURTH,
    /** A branch. */
    FIFTH
}
