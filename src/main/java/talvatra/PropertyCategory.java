package talvatra;

/**
 * The kind of value an item property column shows.
 */
public enum PropertyCategory {
    /**
     * Where the item was copied from.
     */
    copyFrom,
    /**
     * When the item was last changed.
     */
    lastChanged,
    /**
     * A value that needs no special treatment.
     */
    nothingSpecial
}
