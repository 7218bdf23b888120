package talvatra;

/**
 * What a column is matched against besides the entry itself, such as the scan the entry comes
 * from.
 */
public interface ColumnContext {
}
