package talvatra;

/**
 * The state of a working-copy file's content compared to its pristine copy.
 */
public enum ContentState {
    normal,
    modified,
    conflicted
}
