package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table column under the given name whose rows sort by their text unless a subclass knows
 * better.
 */
abstract class NamedComparator extends AutoColumn {
    protected NamedComparator(@Nullable final String name) {
        super(name);
    }

    /**
     * Orders two rows by their texts in the column's direction.
     */
    protected final int compareFallback(@NotNull final Object first, @NotNull final Object second, final boolean forward) {
        return ComparatorUtils.applyDirection(ComparatorUtils.compare(getText(first), getText(second)), forward);
    }
}
