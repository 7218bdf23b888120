package talvatra;

/**
 * The state of a working-copy node's properties compared to their pristine values.
 */
public enum PropState {
    normal,
    modified,
    conflicted
}
