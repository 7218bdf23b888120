package talvatra;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * Joins comparators: the second one only breaks the ties of the first.
 */
public final class ComparatorChain {
    private ComparatorChain() {
    }

    @SuppressWarnings("unchecked")
    @NotNull
    public static <T> Comparator<T> chain(@NotNull final Comparator first, @NotNull final Comparator second) {
        return (a, b) -> {
            final int result = first.compare(a, b);
            return result != 0 ? result : second.compare(a, b);
        };
    }
}
