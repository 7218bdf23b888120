package talvatra;

/**
 * A range of revision numbers from start to end, both included.
 */
public final class RevisionRange {
    public final long start;
    public final long end;

    public RevisionRange(final long start, final long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

}
