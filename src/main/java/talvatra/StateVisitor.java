package talvatra;

/**
 * Receives each state read while browsing the cache.
 */

public interface StateVisitor {
    /**
     * Called once per stored state, in key order.
     */
    void visit(WorkingCopyNode state);
}
