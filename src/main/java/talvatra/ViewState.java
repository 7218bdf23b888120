package talvatra;

/**
 * What a diff view shows: content, or nothing to compare.
 */
public enum ViewState {
    CONTENT,
    EMPTY
}
