package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What the combined (single column) view of a comparison shows: the laid out rows and their
 * changes, all and only the effective ones.
 */
public final class CombinedContents {
    @NotNull
    public final LineType[] types;
    @NotNull
    public final int[] rootLineNumbers;
    public final int[] targetToRoot;
    public final int[] rootToTarget;
    @NotNull
    public final String[] lines;
    @NotNull
    public final Object[] meta;
    @NotNull
    public final List<CombinedChange> changes;
    @NotNull
    public final List<CombinedChange> effectiveChanges;
    @NotNull
    public final MoveTable moves;
    @NotNull
    public final LineComparison comparison;

    public CombinedContents(@NotNull final LineType[] types, @NotNull final int[] rootLineNumbers, final int[] targetToRoot, final int[] rootToTarget,
                            @NotNull final String[] lines, @NotNull final Object[] meta, @NotNull final List<CombinedChange> changes,
                            @NotNull final List<CombinedChange> effectiveChanges, @NotNull final MoveTable moves, @NotNull final LineComparison comparison) {
        this.types = types;
        this.rootLineNumbers = rootLineNumbers;
        this.targetToRoot = targetToRoot;
        this.rootToTarget = rootToTarget;
        this.lines = lines;
        this.meta = meta;
        this.changes = changes;
        this.effectiveChanges = effectiveChanges;
        this.moves = moves;
        this.comparison = comparison;
    }
}
