package talvatra;

/**
 * Handler of the rows of a table, such as the check state of each row, that a table keeps for its
 * owner.
 */
interface RowHandler {
}
