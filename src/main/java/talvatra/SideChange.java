package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One block of a two-sided layout, changed or unchanged, with its rows on each side. Starts are
 * inclusive and ends exclusive.
 */
public final class SideChange {
    private final int index;
    private final int oldStart;
    private final int oldEnd;
    private final int newStart;
    private final int newEnd;
    @NotNull
    private final ChangeType type;
    @Nullable
    private final LineChange change;

    public SideChange(final int index, final int oldStart, final int oldEnd, final int newStart, final int newEnd, @NotNull final ChangeType type, @Nullable final LineChange change) {
        this.index = index;
        this.oldStart = oldStart;
        this.oldEnd = oldEnd;
        this.newStart = newStart;
        this.newEnd = newEnd;
        this.type = type;
        this.change = change;
    }

    public int getStart(final boolean oldSide) {
        return oldSide ? oldStart : newStart;
    }

    public int getEnd(final boolean oldSide) {
        return oldSide ? oldEnd : newEnd;
    }

    @NotNull
    public ChangeType getType() {
        return type;
    }

    @Override
    public String toString() {
        return index + ": " + type + " [" + oldStart + "," + oldEnd + ") -> [" + newStart + "," + newEnd + ")";
    }
}
