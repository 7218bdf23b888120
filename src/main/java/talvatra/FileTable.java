package talvatra;

/**
 * The stored layout of a file table: its columns, shown columns and sort states.
 */
public interface FileTable extends RowEntry {
}
