package talvatra;

/**
 * Where a moved block of lines shows: its first row in a layout, its first root line, and its
 * length in lines.
 */
public final class Move {
    public final int target;
    public final int from;
    public final int length;

    public Move(final int target, final int from, final int length) {
        this.target = target;
        this.from = from;
        this.length = length;
    }
}
