package talvatra;

/**
 * One block of differing lines: old lines oldStart..oldEnd are replaced by new lines
 * newStart..newEnd. Ends are inclusive; an end one below its start marks an empty side, so a pure
 * insertion has oldEnd == oldStart - 1.
 */
public final class LineChange {
    private final int oldStart;
    private final int oldEnd;
    private final int newStart;
    private final int newEnd;

    public LineChange(final int oldStart, final int oldEnd, final int newStart, final int newEnd) {
        this.oldStart = oldStart;
        this.oldEnd = oldEnd;
        this.newStart = newStart;
        this.newEnd = newEnd;
    }

    public int getOldStart() {
        return oldStart;
    }

    public int getOldEnd() {
        return oldEnd;
    }

    public int getNewStart() {
        return newStart;
    }

    public int getNewEnd() {
        return newEnd;
    }

    @Override
    public String toString() {
        return "[" + oldStart + "," + oldEnd + "] -> [" + newStart + "," + newEnd + "]";
    }
}
