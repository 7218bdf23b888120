package talvatra;

/**
 * A selection of the lines from start to end, both included.
 */
public final class LineSelection implements SelectionState {
    private final int start;
    private final int end;

    public LineSelection(final int start, final int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
