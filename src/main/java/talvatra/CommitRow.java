package talvatra;

/**
 * One row of the revision graph; the cells of the row draw what it shows.
 */
public interface CommitRow {
    /**
     * The graph node (GraphNode) the row shows.
     */
    Object getLayout();
}
