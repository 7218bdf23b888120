package talvatra;

/**
 * How the content of one side of a property merge stands.
 */
public enum ContentKind {
    /**
     * Plain content, with nothing that stands in the way of the merge.
     */
    NONE
}
