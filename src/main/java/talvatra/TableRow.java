package talvatra;

/**
 * A row of a table as exported: its text.
 */
public interface TableRow {
    String getText();
}
