package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A right-aligned table column showing a number of each row, by which it also sorts.
 */
abstract class AbstractLongColumn extends LabelProvider {
    protected AbstractLongColumn(@Nullable final String title) {
        super(title);
    }

    /**
     * The number of the row.
     */
    protected abstract long getSortKey(@NotNull Object row);

    @Override
    public boolean isRightAligned() {
        return true;
    }

    @Override
    @NotNull
    public String getText(@Nullable final Object row) {
        return row != null ? String.valueOf(getSortKey(row)) : "";
    }
}
