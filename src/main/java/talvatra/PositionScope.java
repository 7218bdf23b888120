package talvatra;

/**
 * A scroll position between top and bottom: the line in the middle of the view and the top pixel.
 */
public final class PositionScope extends AnnotateScope {
    private final int line;
    private final int offset;

    public PositionScope(final int line, final int offset) {
        this.line = line;
        this.offset = offset;
    }

    public int getLine() {
        return line;
    }

    public int getOffset() {
        return offset;
    }
}
