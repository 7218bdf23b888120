package talvatra;

/**
 * The extra data a local scan can collect.
 */
public enum ScanOption {
    /**
     * The copy sources of added nodes.
     */
    copyFrom
}
