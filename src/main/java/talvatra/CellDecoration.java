package talvatra;

/**
 * Extra drawing that a column adds over a cell, such as a badge over its icon.
 */
public interface CellDecoration {
}
