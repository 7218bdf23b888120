package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What the view of one side of a comparison shows: the laid out rows, the changes touching each
 * row, and whether the side has a file diff.
 */
public final class SideContents {
    @NotNull
    public final LineType[] types;
    @NotNull
    public final int[] rootLineNumbers;
    @NotNull
    public final int[] targetToRoot;
    @NotNull
    public final int[] rootToTarget;
    @NotNull
    public final String[] lines;
    @NotNull
    public final Object[] meta;
    /**
     * The changes listed under each row they touch.
     */
    @NotNull
    public final ListMultiMap changesByRow;
    public final boolean hasFileDiff;
    public final boolean oldSide;
    @NotNull
    public final List<SideChange> changes;
    @NotNull
    public final MoveTable moves;
    @NotNull
    public final LineComparison comparison;

    public SideContents(@NotNull final LineType[] types, @NotNull final int[] rootLineNumbers, @NotNull final int[] targetToRoot, @NotNull final int[] rootToTarget,
                        @NotNull final String[] lines, @NotNull final Object[] meta, @NotNull final ListMultiMap changesByRow, final boolean hasFileDiff,
                        final boolean oldSide, @NotNull final List<SideChange> changes, @NotNull final MoveTable moves, @NotNull final LineComparison comparison) {
        this.types = types;
        this.rootLineNumbers = rootLineNumbers;
        this.targetToRoot = targetToRoot;
        this.rootToTarget = rootToTarget;
        this.lines = lines;
        this.meta = meta;
        this.changesByRow = changesByRow;
        this.hasFileDiff = hasFileDiff;
        this.oldSide = oldSide;
        this.changes = changes;
        this.moves = moves;
        this.comparison = comparison;
    }
}
