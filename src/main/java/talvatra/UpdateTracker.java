package talvatra;

/**
 * Counts the nested begin/end brackets of a batch of model changes.
 */
final class UpdateTracker {
    private final boolean strict;
    private int depth;

    /**
     * @param strict whether an end without a matching begin is an error; otherwise it is ignored
     */
    UpdateTracker(final boolean strict) {
        this.strict = strict;
    }

    synchronized void begin() {
        depth++;
    }

    synchronized void end() {
        if (depth == 0) {
            if (strict) {
                throw new IllegalStateException("end() without begin()");
            }
            return;
        }
        depth--;
    }
}
