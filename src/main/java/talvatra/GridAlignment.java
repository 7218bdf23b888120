package talvatra;

/**
 * Where a control sits within its cell of a {@link GridLayoutHelper} grid, horizontally or
 * vertically: at the start, centred, at the end, or filling the cell.
 */
public enum GridAlignment {
    BEGIN,
    CENTER,
    END,
    FILL
}
