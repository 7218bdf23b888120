package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One block of the combined layout, changed or unchanged. Its removed rows run from start to
 * middle and its added rows from middle to end; ends are exclusive.
 */
public final class CombinedChange {
    private final int index;
    private final int start;
    private final int middle;
    private final int end;
    @NotNull
    private final ChangeType type;
    @Nullable
    private final LineChange change;

    public CombinedChange(final int index, final int start, final int middle, final int end, @NotNull final ChangeType type, @Nullable final LineChange change) {
        this.index = index;
        this.start = start;
        this.middle = middle;
        this.end = end;
        this.type = type;
        this.change = change;
    }

    @NotNull
    public ChangeType getType() {
        return type;
    }

    @Override
    public String toString() {
        return index + ": " + type + " [" + start + "," + middle + "," + end + ")";
    }
}
