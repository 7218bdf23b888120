package talvatra;

/**
 * The meta object of a display row that stands for a run of hidden lines, given as root line
 * numbers from startLine (inclusive) to endLine (exclusive).
 */
public final class CollapsedBlock {

    public final int lineCount;
    public final int startLine;
    public final int endLine;

    public CollapsedBlock(final int lineCount, final int startLine, final int endLine) {
        this.lineCount = lineCount;
        this.startLine = startLine;
        this.endLine = endLine;
    }

    @Override
    public String toString() {
        return lineCount + " hidden lines [" + startLine + ", " + endLine + ")";
    }
}
