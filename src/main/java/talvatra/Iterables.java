package talvatra;

import java.util.List;
import java.util.function.ToIntFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lookups in lists.
 */
final class Iterables {

    private Iterables() {
    }

    /**
     * Binary search in a sorted list. The probe compares an element with the one looked for:
     * negative when the element sorts before it, 0 on a match. Null when no element matches.
     */
    @Nullable
    static Object find(@NotNull final List sorted, @NotNull final ToIntFunction<Object> probe) {
        int low = 0;
        int high = sorted.size() - 1;
        while (low <= high) {
            final int middle = (low + high) >>> 1;
            final Object element = sorted.get(middle);
            final int comparison = probe.applyAsInt(element);
            if (comparison < 0) {
                low = middle + 1;
            } else if (comparison > 0) {
                high = middle - 1;
            } else {
                return element;
            }
        }
        return null;
    }
}
