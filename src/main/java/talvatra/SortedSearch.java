package talvatra;

import java.util.List;
import java.util.function.ToIntFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Binary search in a sorted list with a function that compares an element to the sought key.
 */
public final class SortedSearch {
    private SortedSearch() {
    }

    /**
     * @param comparison negative when the element sorts before the key, 0 when it matches
     * @return the matching element, or null
     */
    @Nullable
    public static Object find(@NotNull List list, @NotNull ToIntFunction<Object> comparison) {
        int low = 0;
        int high = list.size() - 1;
        while (low <= high) {
            final int middle = (low + high) >>> 1;
            final Object element = list.get(middle);
            final int result = comparison.applyAsInt(element);
            if (result < 0) {
                low = middle + 1;
            } else if (result > 0) {
                high = middle - 1;
            } else {
                return element;
            }
        }
        return null;
    }
}
