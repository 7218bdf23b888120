package talvatra;

/**
 * Marks an empty cell of a grid layout, where a row leaves a column free.
 */
final class GridSpacer {
}
