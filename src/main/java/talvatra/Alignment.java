package talvatra;

/**
 * The horizontal alignment of the content of a table column.
 */
public enum Alignment {
    left,
    right
}
