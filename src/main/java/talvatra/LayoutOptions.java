package talvatra;

/**
 * How a layout places its items: at most so many columns, starting at a column, whether items are
 * packed tightly and whether they run from right to left, and the gap between them.
 */
public final class LayoutOptions {

    private final int maxColumns;
    private final int firstColumn;
    private final boolean compact;
    private final boolean rightToLeft;
    private final int gap;

    /**
     * Unlimited columns from the first one, not packed, left to right, with the default gap.
     */
    public LayoutOptions() {
        this(Integer.MAX_VALUE, 0, false, false, 3);
    }

    public LayoutOptions(int maxColumns, int firstColumn, boolean compact, boolean rightToLeft, int gap) {
        this.maxColumns = maxColumns;
        this.firstColumn = firstColumn;
        this.compact = compact;
        this.rightToLeft = rightToLeft;
        this.gap = gap;
    }

    public int getMaxColumns() {
        return maxColumns;
    }

    public int getFirstColumn() {
        return firstColumn;
    }

    public boolean isCompact() {
        return compact;
    }

    public boolean isRightToLeft() {
        return rightToLeft;
    }

    public int getGap() {
        return gap;
    }
}
