package talvatra;

/**
 * Thrown when the log read for a revision graph does not fit together into a graph, e.g. because
 * the scanned root is too narrow.
 */
public class GraphBuildException extends RuntimeException {
    public GraphBuildException(String message) {
        super(message);
    }
}
