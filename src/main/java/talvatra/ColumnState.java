package talvatra;

/**
 * Sort direction of a table column.
 */
enum ColumnState {
    ASCENDING,
    DESCENDING
}
