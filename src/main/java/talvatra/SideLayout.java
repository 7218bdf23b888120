package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One side of a comparison laid out as rows: the row types and texts, their meta objects, and the
 * maps between rows and root, old and new line numbers (-1 where a row or line has no
 * counterpart).
 */
public final class SideLayout {
    public final int size;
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
     * Null when the old side is not shown in this layout.
     */
    @Nullable
    public final int[] oldToTarget;
    /**
     * Null when the new side is not shown in this layout.
     */
    @Nullable
    public final int[] newToTarget;
    @Nullable
    public final MoveTable moves;

    public SideLayout(final int size, @NotNull final LineType[] types, @NotNull final int[] rootLineNumbers, @NotNull final int[] targetToRoot, @NotNull final int[] rootToTarget,
                      @NotNull final String[] lines, @NotNull final Object[] meta, @Nullable final int[] oldToTarget, @Nullable final int[] newToTarget, @Nullable final MoveTable moves) {
        this.size = size;
        this.types = types;
        this.rootLineNumbers = rootLineNumbers;
        this.targetToRoot = targetToRoot;
        this.rootToTarget = rootToTarget;
        this.lines = lines;
        this.meta = meta;
        this.oldToTarget = oldToTarget;
        this.newToTarget = newToTarget;
        this.moves = moves;
    }
}
