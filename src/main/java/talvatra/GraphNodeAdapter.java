package talvatra;

/**
 * Reads the rows of the revision graph for the graph layouter and the lane assigner.
 */
final class GraphNodeAdapter {
}
