package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Decides whether two row values count as the same row.
 */
@FunctionalInterface
interface ValueComparer {

    /**
     * Compares with {@link Object#equals(Object)}.
     */
    ValueComparer DEFAULT = Objects::equals;

    boolean areEqual(@Nullable Object oldValue, @Nullable Object newValue);
}
