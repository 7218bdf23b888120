package talvatra;

/**
 * Listens to the rows of a table view, such as the properties table of the log window.
 */
public interface TableListener {
}
