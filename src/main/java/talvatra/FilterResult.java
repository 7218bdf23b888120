package talvatra;

/**
 * Whether a filter lets an item through.
 */
public enum FilterResult {
    INCLUDED,
    EXCLUDED
}
