package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Input of a diff: both sides encoded as symbol codes 0 to symbolCount - 1, equal elements having
 * equal codes.
 */
public abstract class AbstractDiffData implements DiffComparator {
    private final int symbolCount;

    protected AbstractDiffData(@NotNull final int[] leftCodes, @NotNull final int[] rightCodes, final int symbolCount) {
        this.symbolCount = symbolCount;
    }

    /**
     * The number of distinct elements on both sides together.
     */
    public int getSymbolCount() {
        return symbolCount;
    }
}
